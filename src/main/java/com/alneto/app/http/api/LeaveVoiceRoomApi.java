package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class LeaveVoiceRoomApi implements IRequestApi {

    private long channel_id;

    public LeaveVoiceRoomApi() {
    }

    public long getChannelId() {
        return channel_id;
    }

    public void setChannelId(long channelId) {
        channel_id = channelId;
    }

    /**
     * Sets the id when the object is built. The no-argument constructor leaves it 0 until
     * setChannelId is called.
     */
    public LeaveVoiceRoomApi(long channelId) {
        channel_id = channelId;
    }

    @Override
    public String getApi() {
        return "v2/channel/outRtcChannel";
    }
}
