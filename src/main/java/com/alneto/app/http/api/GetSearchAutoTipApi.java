package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetSearchAutoTipApi implements IRequestApi {

    private String search_content;

    public String getSearchContent() {
        return search_content;
    }

    /**
     * Returns this so it can be chained; without this call the content stays null.
     */
    public GetSearchAutoTipApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/search/getSearchSelect";
    }
}
