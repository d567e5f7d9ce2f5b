/*
 * A paged request for v2/explore/getChannelListByTag with four int fields: page_index and
 * page_size for the slice, tag_id for the tag, and type. Each has a getter and a setter that
 * returns this, so a request can be built in one chain. Any field that is not set stays 0, and
 * this class does not treat that value differently from a real one.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 发现频道列表
 */
public final class GetExploreChannelListByTagApi implements IRequestApi {
    private int page_index;
    private int page_size;
    private int tag_id;
    private int type;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public int getTagId() {
        return tag_id;
    }

    public int getType() {
        return type;
    }

    public GetExploreChannelListByTagApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetExploreChannelListByTagApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetExploreChannelListByTagApi setTagId(int tagId) {
        tag_id = tagId;
        return this;
    }

    public GetExploreChannelListByTagApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/explore/getChannelListByTag";
    }
}
