/*
 * Requests one page of majors matching a search text, from the path in getApi. The paging values
 * are ints and the search text is a String. All three are set through setters that return this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMajorListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;
    /** 搜索内容 */
    private String search_content;

    public int getPageIndex() {
        return page_index;
    }

    public GetMajorListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetMajorListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public String getSearchContent() {
        return search_content;
    }

    /**
     * search_content stays null when this is never called; the text is stored as given.
     */
    public GetMajorListApi setSearchContent(String search_content) {
        this.search_content = search_content;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/major/getList";
    }
}
