/*
 * Requests a page of recommended communities from the path in getApi. Besides the page index and
 * page size it carries a community id. All three are ints that stay 0 unless set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetDiscoverCommunitiesApi implements IRequestApi {

    private int community_id;
    private int page_index;
    private int page_size;

    public int getCommunityId() {
        return community_id;
    }

    /**
     * Returns this so the id and both paging values can be set in one chain.
     */
    public GetDiscoverCommunitiesApi setCommunityId(int community_id) {
        this.community_id = community_id;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetDiscoverCommunitiesApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetDiscoverCommunitiesApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/getRecommendList";
    }
}
