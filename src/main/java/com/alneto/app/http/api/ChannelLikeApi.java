/*
 * Mirrors the dislike request: one long channel_post_id, set by the constructor or a void setter.
 * It is sent to v2/channel/like instead of v2/channel/dislike.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class ChannelLikeApi implements IRequestApi {

    public ChannelLikeApi() {
    }

    public ChannelLikeApi(long channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    private long channel_post_id;

    public long getChannelPostId() {
        return channel_post_id;
    }

    public void setChannelPostId(long channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    @Override
    public String getApi() {
        return "v2/channel/like";
    }
}
