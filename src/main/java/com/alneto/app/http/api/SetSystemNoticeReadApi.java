package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Marks one system notice read by its id.
 */
public class SetSystemNoticeReadApi implements c_2 {

    /** 系统公告ID */
    private int notice_id;

    public int getNoticeId() {
        return notice_id;
    }

    public SetSystemNoticeReadApi setNoticeId(int noticeId) {
        notice_id = noticeId;
        return this;
    }

    @Override
    public String a() {
        return "v2/notice/sysRead";
    }
}
