package com.alneto.app.http.api;

import b.m.d.i.c_2;

public final class GetDegreeListApi implements c_2 {

    /**
     * Returns a fixed relative path; no parameters exist here.
     */
    @Override
    public String a() {
        return "v2/degree/getList";
    }
}
