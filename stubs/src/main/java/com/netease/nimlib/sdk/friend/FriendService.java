// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): friend relations.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.friend.model.Friend;

public interface FriendService {
    /** The friend entry for the account, or null if it is no friend. */
    Friend getFriendByAccount(String account);
}
