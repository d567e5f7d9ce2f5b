// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): marks a channel read up to a time.
package com.netease.nimlib.sdk.qchat.param;

public class QChatMarkMessageReadParam {

    private final long serverId;
    private final long channelId;
    private final long ackTimestamp;

    public QChatMarkMessageReadParam(long serverId, long channelId, long ackTimestamp) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.ackTimestamp = ackTimestamp;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getAckTimestamp() {
        return ackTimestamp;
    }
}
