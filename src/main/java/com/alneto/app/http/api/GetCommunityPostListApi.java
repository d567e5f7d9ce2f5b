/*
 * Requests one page of posts belonging to a single community, using the relative path returned by
 * getApi. The community id and the paging values are stored as ints and filled through chained
 * setters.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetCommunityPostListApi implements IRequestApi {

    /** 社群id */
    private int community_id;
    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;

    public int getCommunityId() {
        return community_id;
    }

    public GetCommunityPostListApi setCommunityId(int community_id) {
        this.community_id = community_id;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetCommunityPostListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    /**
     * With page_index this picks the slice; for example index 2 with size 10 asks for the second
     * page of ten.
     */
    public GetCommunityPostListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/getCommunityPostList";
    }
}
