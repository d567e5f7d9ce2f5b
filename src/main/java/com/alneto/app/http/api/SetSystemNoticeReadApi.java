package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class SetSystemNoticeReadApi implements IRequestApi {

    /** 系统公告ID */
    private int notice_id;

    public int getNoticeId() {
        return notice_id;
    }

    /**
     * Returns this; the id stays 0 if this is never called.
     */
    public SetSystemNoticeReadApi setNoticeId(int noticeId) {
        notice_id = noticeId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/notice/sysRead";
    }
}
