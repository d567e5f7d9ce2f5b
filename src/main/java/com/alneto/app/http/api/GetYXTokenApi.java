package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields for a token.
 */
public final class GetYXTokenApi implements c_2 {

    @Override
    public String a() {
        return "v2/yx/getToken";
    }
}
