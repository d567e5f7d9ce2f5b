package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields to delete all channel notices.
 */
public class SetChannelNoticeAllDeleteApi implements c_2 {

    @Override
    public String a() {
        return "v2/notice/channelAllDel";
    }
}
