/*
 * Text search over friends, paged by page_index and page_size, with setters chained to build the
 * request.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 搜索好友
 */
public final class SearchFriendApi implements IRequestApi {
    private int page_index;
    private int page_size;
    /**
     * Sent exactly as set: no trimming or length check happens in this class.
     */
    private String search_content;
    @Override
    public String getApi() {
        return "v2/friend/searchFriend";
    }

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSearchContent() {
        return search_content;
    }

    public SearchFriendApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public SearchFriendApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public SearchFriendApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }
}
