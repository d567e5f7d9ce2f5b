package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class OfficialNoticeListApi implements IRequestApi {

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

    /**
     * Can be chained. Both ints default to 0 if they are never set.
     */
    public OfficialNoticeListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public OfficialNoticeListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/notice/getOfficialPushList";
    }
}
