package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 频道帖子详情
 */
public final class ChannelPostDetailInfoApi implements c_2 {
    /**
     * This is 0 until setChannelPostId is called.
     */
    private long channel_post_id;

    public ChannelPostDetailInfoApi setChannelPostId(long channelPostId) {
        channel_post_id = channelPostId;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/channel/getChannelPostDetail";
    }
}
