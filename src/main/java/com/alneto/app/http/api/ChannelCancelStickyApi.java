/*
 * Sends a long channel_id to v2/channel/cancelTop, the same path CancelTopChannelApi uses with an
 * int id.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消频道置顶
 */
public final class ChannelCancelStickyApi implements IRequestApi {

    private long channel_id;

    public ChannelCancelStickyApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/cancelTop";
    }
}
