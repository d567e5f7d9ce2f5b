package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetUserChannelListApi implements IRequestApi {

    /**
     * Stays 0 until setToUserId is called.
     */
    private int to_user_id;
    /** 页码 */
    private int page_index;
    /** 页容量 */
    private int page_size;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public int getToUserId() {
        return to_user_id;
    }

    public GetUserChannelListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetUserChannelListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    /**
     * Can be chained like the page setters, so all three values can be set in one expression.
     */
    public GetUserChannelListApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getTaChannelList";
    }
}
