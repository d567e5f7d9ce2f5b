// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): which channel's history to read.
package com.netease.nimlib.sdk.qchat.param;

public class QChatGetMessageHistoryParam {

    private final long serverId;
    private final long channelId;

    public QChatGetMessageHistoryParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }
}
