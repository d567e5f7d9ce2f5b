package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 频道详情
 */
public final class ChannelDetailInfoApi implements c_2 {
    /**
     * This is 0 until setChannelId is called, because a long field defaults to zero.
     */
    private long channel_id;

    public ChannelDetailInfoApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/channel/getChannelDetail";
    }
}
