package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields; the path has no "v2/" prefix.
 */
public final class LogoutApi implements c_2 {
    @Override
    public String a() {
        return "user/logout";
    }
}
