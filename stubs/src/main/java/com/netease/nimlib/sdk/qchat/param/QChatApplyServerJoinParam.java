// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a request to join a server.
package com.netease.nimlib.sdk.qchat.param;

public class QChatApplyServerJoinParam {

    private final long serverId;
    private String postscript;

    public QChatApplyServerJoinParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }
}
