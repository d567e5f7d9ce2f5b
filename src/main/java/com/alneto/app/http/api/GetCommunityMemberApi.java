/*
 * Asks for a page of a community's users from the path in getApi. The community id, page index and
 * page size are plain ints set through setters that return this. Any value never set stays 0.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetCommunityMemberApi implements IRequestApi {

    private int community_id;
    private int page_index;
    private int page_size;

    public int getCommunityId() {
        return community_id;
    }

    /**
     * Selects which community's users are listed; the paging setters then narrow that list to one
     * page.
     */
    public GetCommunityMemberApi setCommunityId(int community_id) {
        this.community_id = community_id;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetCommunityMemberApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetCommunityMemberApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/getUserList";
    }
}
