/*
 * A request for v2/channel/getChannelPostDetail keyed by a single long channel_post_id. The id is
 * set through a setter that returns this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 频道帖子详情
 */
public final class ChannelPostDetailInfoApi implements IRequestApi {
    private long channel_post_id;

    public ChannelPostDetailInfoApi setChannelPostId(long channelPostId) {
        channel_post_id = channelPostId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getChannelPostDetail";
    }
}
