/*
 * Marks one activity notice as read, by the notice id held in notice_post_activity_id.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置活动通知为已读
 */
public final class SetEventNoticeReadApi implements IRequestApi {
    /**
     * Defaults to 0 when the setter is skipped.
     */
    private int notice_post_activity_id;
    @Override
    public String getApi() {
        return "v2/notice/readPostActivity";
    }

    public int getNoticePostActivityId() {
        return notice_post_activity_id;
    }

    public SetEventNoticeReadApi setNoticePostActivityId(int noticePostActivityId) {
        notice_post_activity_id = noticePostActivityId;
        return this;
    }
}
