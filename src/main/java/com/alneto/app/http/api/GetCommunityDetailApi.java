/*
 * Fetches the detail of one community from the path in getApi; community_id stays 0 until
 * setCommunityId is called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取社群详情
 */
public final class GetCommunityDetailApi implements IRequestApi {

    /** 社群id */
    private int community_id;

    public int getCommunityId() {
        return community_id;
    }

    public GetCommunityDetailApi setCommunityId(int community_id) {
        this.community_id = community_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/getDetail";
    }
}
