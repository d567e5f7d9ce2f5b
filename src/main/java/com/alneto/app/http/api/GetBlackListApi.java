/*
 * A paged request for v2/user/getMyBlockUserList built from page_index and page_size. Both are
 * plain ints that start at 0 and are stored as given, with chaining setters and matching getters.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取加入用户黑名单列表
 */
public final class GetBlackListApi implements IRequestApi {
    private int page_index;
    private int page_size;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetBlackListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetBlackListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getMyBlockUserList";
    }
}
