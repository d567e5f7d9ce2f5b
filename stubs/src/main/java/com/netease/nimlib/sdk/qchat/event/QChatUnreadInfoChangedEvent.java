// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a channel's unread count changed.
package com.netease.nimlib.sdk.qchat.event;

public class QChatUnreadInfoChangedEvent {

    private final long serverId;
    private final long channelId;
    private final int unreadCount;

    public QChatUnreadInfoChangedEvent(long serverId, long channelId, int unreadCount) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.unreadCount = unreadCount;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
