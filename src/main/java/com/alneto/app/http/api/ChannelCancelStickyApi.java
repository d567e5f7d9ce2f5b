package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 取消频道置顶
 */
public final class ChannelCancelStickyApi implements c_2 {

    /**
     * This is a long, unlike the int id that CancelTopChannelApi sends to the same path.
     */
    private long channel_id;

    public ChannelCancelStickyApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String a() {
        // This is shared with CancelTopChannelApi.
        return "v2/channel/cancelTop";
    }
}
