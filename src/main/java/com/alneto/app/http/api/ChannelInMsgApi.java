/*
 * A request to v2/channel/inMsgChannel that names both a channel id and a channel post id, each as
 * a long. Both setters return this, so they can be chained in either order.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 进入频道私聊
 */
public final class ChannelInMsgApi implements IRequestApi {
    private long channel_id;
    private long channel_post_id;

    public ChannelInMsgApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    public ChannelInMsgApi setChannelPostId(long channelPostId) {
        channel_post_id = channelPostId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/inMsgChannel";
    }
}
