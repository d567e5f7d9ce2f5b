/*
 * A parameterless request; it defines only the path v2/channel/getMyChannelAllTag.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取我的频道标签
 */
public class GetChannelTabListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "v2/channel/getMyChannelAllTag";
    }
}
