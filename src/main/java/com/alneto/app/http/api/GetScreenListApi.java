package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields for the open-screen list.
 */
public final class GetScreenListApi implements c_2 {

    @Override
    public String a() {
        return "v2/open_screen/getList";
    }
}
