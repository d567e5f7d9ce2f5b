package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields; only the path matters.
 */
public final class GetMyAllTagApi implements c_2 {

    @Override
    public String a() {
        return "v2/user/getMyAllTag";
    }
}
