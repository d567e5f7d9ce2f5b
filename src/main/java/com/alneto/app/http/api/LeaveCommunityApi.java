/*
 * Asks to leave one community, named by community_id. It is built by chaining setCommunityId onto
 * a new instance.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 退出社团
 */
public final class LeaveCommunityApi implements IRequestApi {
    private int community_id;
    @Override
    public String getApi() {
        return "v2/community/leave";
    }

    public int getCommunityId() {
        return community_id;
    }

    public LeaveCommunityApi setCommunityId(int communityId) {
        community_id = communityId;
        return this;
    }
}
