package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields to mark all notices read.
 */
public final class SetNoticeAllReadApi implements c_2 {

    @Override
    public String a() {
        return "v2/notice/allRead";
    }
}
