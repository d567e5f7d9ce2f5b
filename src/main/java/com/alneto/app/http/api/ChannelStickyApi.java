/*
 * The counterpart of the cancel-top requests: a long channel_id sent to v2/channel/setTop, set
 * through a chaining setter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道置顶
 */
public final class ChannelStickyApi implements IRequestApi {

    private long channel_id;

    public ChannelStickyApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/setTop";
    }
}
