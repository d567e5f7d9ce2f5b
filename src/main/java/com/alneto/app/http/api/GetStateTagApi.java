package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * This request carries no fields, only the path below.
 */
public final class GetStateTagApi implements c_2 {
    @Override
    public String a() {
        return "v2/state_tag/getList";
    }
}
