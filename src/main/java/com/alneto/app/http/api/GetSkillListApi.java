package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetSkillListApi implements IRequestApi {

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
     * Returns this for chaining, e.g. setPageIndex(1).setPageSize(20). An int that is never set
     * stays 0.
     */
    public GetSkillListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetSkillListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetSkillListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/skill/getList";
    }
}
