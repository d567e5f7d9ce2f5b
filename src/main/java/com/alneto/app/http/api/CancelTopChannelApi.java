/*
 * A request for v2/channel/cancelTop that carries an int channel_id. The id is filled either by
 * the one-argument constructor or by setChannelId, which returns nothing and so cannot be chained.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class CancelTopChannelApi implements IRequestApi {

    public CancelTopChannelApi() {
    }

    public CancelTopChannelApi(int channel_id) {
        this.channel_id = channel_id;
    }

    private int channel_id;

    public int getChannelId() {
        return channel_id;
    }

    public void setChannelId(int channel_id) {
        this.channel_id = channel_id;
    }

    @Override
    public String getApi() {
        return "v2/channel/cancelTop";
    }
}
