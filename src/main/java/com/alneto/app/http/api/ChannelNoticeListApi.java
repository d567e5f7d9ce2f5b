/*
 * A paged request for v2/notice/getChannelNoticeList built from page_index and page_size. Both are
 * plain ints with no bounds checks, so whatever the caller passes, including 0 or a negative
 * number, is what the object holds.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道通知列表
 */
public final class ChannelNoticeListApi implements IRequestApi {
    private int page_index;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    private int page_size;

    public ChannelNoticeListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public ChannelNoticeListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/notice/getChannelNoticeList";
    }
}
