package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Auto-tip request for the search box; the text is sent as it is, with no trimming.
 */
public final class GetSearchAutoTipApi implements c_2 {

    private String search_content;

    public String getSearchContent() {
        return search_content;
    }

    public GetSearchAutoTipApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String a() {
        return "v2/search/getSearchSelect";
    }
}
