/*
 * Request for one page of hobbies that match a search keyword. The chained setters fill the three
 * fields, and getApi gives the endpoint path relative to the base URL.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetHobbyListApi implements IRequestApi {

    /** 搜索关键词 */
    private String search_content;
    /** 页数 */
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
     * Returns this, so calls can be chained, e.g. new
     * GetHobbyListApi().setPageIndex(1).setPageSize(20). An int that is never set stays 0.
     */
    public GetHobbyListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetHobbyListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetHobbyListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/hobby/getList";
    }
}
