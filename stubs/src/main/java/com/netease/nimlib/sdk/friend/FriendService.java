// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): friend relations and the blacklist.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;

public interface FriendService {
    /** The friend entry for the account, or null if it is no friend. */
    Friend getFriendByAccount(String account);

    List<String> getFriendAccounts();

    boolean isMyFriend(String account);

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);
}
