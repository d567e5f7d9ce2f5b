package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class GetPiazzaListApi implements IRequestApi {

    private int page_index;
    private int page_size;
    /**
     * Holds the reference passed in, not a copy, so later changes the caller makes to the list
     * show here.
     */
    private List<Long> filter_channel_post_id_arr;

    public GetPiazzaListApi() {
    }

    public List<Long> getFilterChannelPostIdArr() {
        return filter_channel_post_id_arr;
    }

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public void setFilterChannelPostIdArr(List<Long> filterChannelPostIdArr) {
        filter_channel_post_id_arr = filterChannelPostIdArr;
    }

    public void setPageIndex(int pageIndex) {
        page_index = pageIndex;
    }

    public void setPageSize(int pageSize) {
        page_size = pageSize;
    }

    /**
     * Builds a debug string from the three fields. For new GetPiazzaListApi(1, 20, null) it yields
     * GetPiazzaListApi{page_index=1, page_size=20, filter_channel_post_id_arr=null}.
     */
    @Override
    public String toString() {
        return new StringBuilder("GetPiazzaListApi{")
                .append("page_index=")
                .append(page_index)
                .append(", page_size=")
                .append(page_size)
                .append(", filter_channel_post_id_arr=")
                .append(filter_channel_post_id_arr)
                .append('}').toString();
    }

    /**
     * Sets all three fields in one step; the no-argument constructor leaves both ints at 0 and the
     * list null.
     */
    public GetPiazzaListApi(int pageIndex, int pageSize, List<Long> filterChannelPostIdArr) {
        page_index = pageIndex;
        page_size = pageSize;
        filter_channel_post_id_arr = filterChannelPostIdArr;
    }

    @Override
    public String getApi() {
        return "v2/channel/getRecommendList";
    }
}
