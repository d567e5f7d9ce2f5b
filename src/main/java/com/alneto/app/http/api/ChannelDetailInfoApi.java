/*
 * A request for v2/channel/getChannelDetail keyed by a long channel_id. The id stays 0 until
 * setChannelId is called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道详情
 */
public final class ChannelDetailInfoApi implements IRequestApi {
    private long channel_id;

    public ChannelDetailInfoApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getChannelDetail";
    }
}
