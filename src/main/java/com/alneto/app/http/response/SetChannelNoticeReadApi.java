package com.alneto.app.http.response;

import f.m.d.i.c_2;

/**
 * Request description, not a response bean; a() supplies the path relative to the base URL.
 */
public class SetChannelNoticeReadApi implements c_2 {

    private int notice_id;

    @Override
    public String a() {
        return "v2/notice/channelRead";
    }

    public int getNoticeId() {
        return notice_id;
    }

    /**
     * Returns this so calls can be chained while building the request.
     */
    public SetChannelNoticeReadApi setNoticeId(int notice_id) {
        this.notice_id = notice_id;
        return this;
    }
}
