package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetSystemNoticeDetailApi implements IRequestApi {

    /** 系统公告ID */
    private int notice_id;

    public int getNoticeId() {
        return notice_id;
    }

    /**
     * Returns this; without this call the id stays 0.
     */
    public GetSystemNoticeDetailApi setNoticeId(int noticeId) {
        notice_id = noticeId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/notice/sysDetail";
    }
}
