package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * 加入社团
 */
public final class JoinCommunityApi implements c_2 {

    /**
     * Defaults to 0 until setCommunityId is called.
     */
    private int community_id;
    @Override
    public String a() {
        return "v2/community/join";
    }

    public int getCommunityId() {
        return community_id;
    }

    /**
     * Returns this so the call can be chained.
     */
    public JoinCommunityApi setCommunityId(int communityId) {
        community_id = communityId;
        return this;
    }
}
