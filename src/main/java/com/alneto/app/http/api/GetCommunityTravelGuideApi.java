/*
 * Request with no parameters for the explore banner list; the path from getApi is its only
 * content.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取社群攻略列表
 */
public final class GetCommunityTravelGuideApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/explore/getBannerList";
    }
}
