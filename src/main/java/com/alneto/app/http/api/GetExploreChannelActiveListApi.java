/*
 * A parameterless request; its only content is the path v2/explore/activeChannelList.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道活跃列表
 */
public final class GetExploreChannelActiveListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/explore/activeChannelList";
    }
}
