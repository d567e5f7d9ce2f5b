// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): paging of a thread query.
package com.netease.nimlib.sdk.qchat.model;

public class QChatMessageQueryOption {

    private Long fromTime;
    private Long toTime;
    private Integer limit;
    private Boolean reverse;

    public Long getFromTime() {
        return fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Integer getLimit() {
        return limit;
    }

    /** True: oldest first; otherwise newest first. */
    public Boolean isReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }
}
