/*
 * Asks to join one community. The setter returns this, so the id can be set inline where the
 * request is built.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 加入社团
 */
public final class JoinCommunityApi implements IRequestApi {

    private int community_id;
    @Override
    public String getApi() {
        return "v2/community/join";
    }

    public int getCommunityId() {
        return community_id;
    }

    public JoinCommunityApi setCommunityId(int communityId) {
        community_id = communityId;
        return this;
    }
}
