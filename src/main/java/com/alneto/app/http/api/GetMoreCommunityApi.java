/*
 * Requests more communities by a type value and a page index from the path in getApi. Unlike the
 * other paged requests it has no page size field. Both ints stay 0 until set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMoreCommunityApi implements IRequestApi {

    /** 类型 */
    private int type;
    /** 页面索引 */
    private int page_index;

    public int getType() {
        return type;
    }

    public GetMoreCommunityApi setType(int type) {
        this.type = type;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetMoreCommunityApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/getJoinMore";
    }
}
