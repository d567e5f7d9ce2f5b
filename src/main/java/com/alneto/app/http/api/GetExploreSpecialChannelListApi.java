/*
 * A paged request for v2/explore/specialChannelList scoped to one special_id, with page_index and
 * page_size choosing the slice. All three are ints with getters and chaining setters. Nothing here
 * checks their ranges, so a page_size of 0, for example, is held as 0.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 专题频道列表
 */
public final class GetExploreSpecialChannelListApi implements IRequestApi {
    private int page_index;
    private int page_size;
    private int special_id;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public int getSpecialId() {
        return special_id;
    }

    public GetExploreSpecialChannelListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetExploreSpecialChannelListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetExploreSpecialChannelListApi setSpecialId(int specialId) {
        special_id = specialId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/explore/specialChannelList";
    }
}
