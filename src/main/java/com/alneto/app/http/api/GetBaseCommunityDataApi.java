package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * Has no fields, so every instance is the same.
 */
public final class GetBaseCommunityDataApi implements c_2 {

    /**
     * Returns a fixed relative path.
     */
    @Override
    public String a() {
        return "v2/community/getJoinBaseList";
    }
}
