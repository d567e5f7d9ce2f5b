package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * @desc  : 获取社群攻略列表
 */
public final class GetCommunityTravelGuideApi implements c_2 {

    /**
     * Returns a fixed relative path; its wording differs from the class name.
     */
    @Override
    public String a() {
        return "v2/explore/getBannerList";
    }
}
