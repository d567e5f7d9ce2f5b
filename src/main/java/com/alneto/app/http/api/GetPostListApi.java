/*
 * Requests one page of posts of a given type from the path in getApi. The page index, page size
 * and type are ints set through chained setters.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetPostListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;
    /** 类型 */
    private int type;

    public int getPageIndex() {
        return page_index;
    }

    public GetPostListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetPostListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * The type value is stored unchecked and stays 0 if never set.
     */
    public GetPostListApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/getList";
    }
}
