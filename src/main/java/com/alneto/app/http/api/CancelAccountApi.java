package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 账号注销
 */
public final class CancelAccountApi implements c_2 {

    /**
     * This request type carries no fields, so only the path is sent.
     */
    @Override
    public String a() {
        return "v2/settings/cancellation";
    }
}
