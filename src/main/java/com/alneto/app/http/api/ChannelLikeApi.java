package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * The no-argument constructor leaves channel_post_id at 0, and the setter returns void.
 */
public class ChannelLikeApi implements c_2 {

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
    public String a() {
        // This mirrors ChannelDislikeApi and differs only in the path.
        return "v2/channel/like";
    }
}
