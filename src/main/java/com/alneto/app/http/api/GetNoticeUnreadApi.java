package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields for the unread counts of all notices.
 */
public final class GetNoticeUnreadApi implements c_2 {

    @Override
    public String a() {
        return "v2/notice/getAllUnreadCountV2";
    }
}
