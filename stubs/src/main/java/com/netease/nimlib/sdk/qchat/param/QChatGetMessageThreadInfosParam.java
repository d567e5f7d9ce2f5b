// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): whose reply threads to summarize.
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

public class QChatGetMessageThreadInfosParam {

    private final long serverId;
    private final long channelId;
    private final List<QChatMessage> msgList;

    public QChatGetMessageThreadInfosParam(long serverId, long channelId, List<QChatMessage> msgList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.msgList = msgList;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<QChatMessage> getMsgList() {
        return msgList;
    }
}
