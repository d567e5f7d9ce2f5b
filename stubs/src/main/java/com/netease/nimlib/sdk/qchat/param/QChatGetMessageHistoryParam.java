// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): which channel's history to read.
package com.netease.nimlib.sdk.qchat.param;

public class QChatGetMessageHistoryParam {

    private final long serverId;
    private final long channelId;
    private Long fromTime;
    private Long toTime;
    private Integer limit;
    private Boolean reverse;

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

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    /** Only messages at or before this time. */
    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    /** At most this many (default 100). */
    public Integer getLimit() {
        return limit;
    }

    /** True: oldest first from fromTime; otherwise newest first back from toTime. */
    public Boolean isReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }
}
