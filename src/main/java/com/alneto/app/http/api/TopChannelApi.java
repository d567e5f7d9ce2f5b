package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class TopChannelApi implements IRequestApi {

    private int channel_id;

    public TopChannelApi() {
    }

    public int getChannelId() {
        return channel_id;
    }

    public void setChannelId(int channelId) {
        channel_id = channelId;
    }

    /**
     * A convenience constructor; setChannelId returns void, so it cannot be chained.
     */
    public TopChannelApi(int channelId) {
        channel_id = channelId;
    }

    @Override
    public String getApi() {
        return "v2/channel/setTop";
    }
}
