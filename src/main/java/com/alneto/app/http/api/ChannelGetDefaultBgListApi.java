/*
 * A parameterless request whose whole behaviour is returning the path
 * v2/channel/getRecommendBgImg.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 拉取频道默认背景列表
 */
public final class ChannelGetDefaultBgListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/channel/getRecommendBgImg";
    }
}
