package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 频道置顶
 */
public final class ChannelStickyApi implements c_2 {

    /**
     * This is 0 until setChannelId is called.
     */
    private long channel_id;

    public ChannelStickyApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String a() {
        // The setTop path is paired with cancelTop.
        return "v2/channel/setTop";
    }
}
