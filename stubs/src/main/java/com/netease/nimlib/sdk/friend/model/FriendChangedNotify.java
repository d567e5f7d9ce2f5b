// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): which friends were added, changed or removed.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.List;

/**
 * No getters, unlike the SDK's class.
 */
public class FriendChangedNotify implements Serializable {

    private final List<Friend> addedOrUpdatedFriends;
    private final List<String> deletedFriends;

    public FriendChangedNotify(List<Friend> addedOrUpdatedFriends, List<String> deletedFriends) {
        this.addedOrUpdatedFriends = addedOrUpdatedFriends;
        this.deletedFriends = deletedFriends;
    }
}
