package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class GetHotTagsApi implements IRequestApi {

    /**
     * Stays null until setSearchContent is called.
     */
    private String search_content;

    public String getSearchContent() {
        return search_content;
    }

    public GetHotTagsApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/tags/getHot";
    }
}
