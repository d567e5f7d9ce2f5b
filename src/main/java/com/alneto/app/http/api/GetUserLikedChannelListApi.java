package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetUserLikedChannelListApi implements IRequestApi {

    /** 他人用户ID */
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

    public GetUserLikedChannelListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetUserLikedChannelListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    /**
     * Can be chained with the page setters, so the user id and paging can be set in one
     * expression.
     */
    public GetUserLikedChannelListApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getTaLikeChannelList";
    }
}
