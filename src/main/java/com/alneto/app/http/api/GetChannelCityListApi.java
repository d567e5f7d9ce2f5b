/*
 * A paged, searchable request for v2/location/getCity. page_index and page_size pick the slice,
 * and search_content holds the text to match. All three fields have getters and chaining setters.
 * The ints start at 0 and the string at null until set, and no value is checked here.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道城市列表
 */
public final class GetChannelCityListApi implements IRequestApi {
    private int page_index;
    private int page_size;
    private String search_content;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSearchContent() {
        return search_content;
    }

    public GetChannelCityListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetChannelCityListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetChannelCityListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/location/getCity";
    }
}
