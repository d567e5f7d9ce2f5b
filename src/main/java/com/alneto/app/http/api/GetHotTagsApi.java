package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request for hot tags, narrowed by the search text when it is set.
 */
public class GetHotTagsApi implements c_2 {

    private String search_content;

    public String getSearchContent() {
        return search_content;
    }

    public GetHotTagsApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    /**
     * Relative endpoint path; no keyword means the field stays null.
     */
    @Override
    public String a() {
        return "v2/tags/getHot";
    }
}
