package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request for a channel share url; the channel id is a long and has no getter.
 */
public final class GetShareUrlApi implements c_2 {

    private long channel_id;

    public GetShareUrlApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String a() {
        return "v2/channel/getShareChannelUrl";
    }
}
