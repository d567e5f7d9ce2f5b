package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields to mark channel notices read.
 */
public class SetChannelNoticeAllReadApi implements c_2 {

    @Override
    public String a() {
        return "v2/notice/channelAllRead";
    }
}
