package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SearchChannelApi implements IRequestApi {

    /** 关键词 */
    private String search_content;
    /** 页码 */
    private int page_index;
    /** 页容量 */
    private int page_size;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSearchContent() {
        return search_content;
    }

    /**
     * Returns this for chaining. Ints that are never set stay 0, and search text that is never set
     * stays null.
     */
    public SearchChannelApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public SearchChannelApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public SearchChannelApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/search/searchChannel";
    }
}
