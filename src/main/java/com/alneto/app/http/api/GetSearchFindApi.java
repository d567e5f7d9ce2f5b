package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request with no fields for hot search history.
 */
public final class GetSearchFindApi implements c_2 {


    @Override
    public String a() {
        return "v2/search/getHotSearchHistory";
    }
}
