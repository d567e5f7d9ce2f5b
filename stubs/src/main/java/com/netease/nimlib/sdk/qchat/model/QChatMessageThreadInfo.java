// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): reply count and last reply time of a thread.
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public class QChatMessageThreadInfo implements Serializable {

    private final int total;
    private final long lastMsgTime;

    public QChatMessageThreadInfo(int total, long lastMsgTime) {
        this.total = total;
        this.lastMsgTime = lastMsgTime;
    }

    public int getTotal() {
        return total;
    }
}
