/*
 * Requests one page of friend requests from the path in getApi. Only the page index and page size
 * are carried, and both are ints that stay 0 until set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取好友申请列表
 */
public final class GetFriendRequestApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;

    public int getPageIndex() {
        return page_index;
    }

    public GetFriendRequestApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetFriendRequestApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/friend/getFriendReqList";
    }
}
