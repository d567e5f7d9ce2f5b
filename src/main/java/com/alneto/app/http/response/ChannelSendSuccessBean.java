/*
 * Carries the channel_id reported back after a channel is sent, as a single int with a getter and
 * setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ChannelSendSuccessBean implements Serializable {
    private int channel_id;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
