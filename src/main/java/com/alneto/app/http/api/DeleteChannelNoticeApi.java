package com.alneto.app.http.api;

import f.m.d.i.c_2;

public class DeleteChannelNoticeApi implements c_2 {

    /**
     * This is 0 until setNoticeId is called.
     */
    private int notice_id;

    public int getNoticeId() {
        return notice_id;
    }

    public DeleteChannelNoticeApi setNoticeId(int noticeId) {
        notice_id = noticeId;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/notice/channelDel";
    }
}
