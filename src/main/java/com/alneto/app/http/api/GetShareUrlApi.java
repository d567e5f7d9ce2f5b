package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetShareUrlApi implements IRequestApi {

    /**
     * A long, while several other ids here are ints.
     */
    private long channel_id;

    public GetShareUrlApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getShareChannelUrl";
    }
}
