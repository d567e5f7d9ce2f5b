// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a friend request, carried by a system message.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class AddFriendNotify implements Serializable {

    private final String account;
    private final String msg;

    public AddFriendNotify(String account, String msg) {
        this.account = account;
        this.msg = msg;
    }

    public String getAccount() {
        return account;
    }

    public String getMsg() {
        return msg;
    }
}
