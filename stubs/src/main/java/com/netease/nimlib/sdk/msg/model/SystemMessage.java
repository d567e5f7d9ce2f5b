// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a system notice such as a friend request.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class SystemMessage implements Serializable {

    private final String fromAccount;
    private final long time;
    private final Object attachObject;

    public SystemMessage(String fromAccount, long time, Object attachObject) {
        this.fromAccount = fromAccount;
        this.time = time;
        this.attachObject = attachObject;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    /** The parsed payload, for example an AddFriendNotify. */
    public Object getAttachObject() {
        return attachObject;
    }
}
