package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields; the caller decides when it is sent.
 */
public final class HeartApi implements c_2 {

    @Override
    public String a() {
        return "v2/user/heart";
    }
}
