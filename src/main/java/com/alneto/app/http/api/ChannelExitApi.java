/*
 * Carries the long id of the channel to leave and points at v2/channel/exitChannel. setChannelId
 * returns this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 退出频道
 */
public final class ChannelExitApi implements IRequestApi {
    private long channel_id;

    public ChannelExitApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/exitChannel";
    }
}
