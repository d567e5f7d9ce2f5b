package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * <pre>
 *     desc   : 获取学校列表
 * </pre>
 */
public final class GetSchoolListApi implements IRequestApi {

    /** 搜索内容 */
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
     * Each setter returns this. Ints that are never set stay 0, and search text that is never set
     * stays null.
     */
    public GetSchoolListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetSchoolListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetSchoolListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/school/getList";
    }
}
