/*
 * A request to v2/channel/inRtcChannel that carries the long id of the channel to join. The id is
 * given either through the constructor or through the void setChannelId.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 进入房间
 */
public class EnterVoiceRoomApi implements IRequestApi {

    public EnterVoiceRoomApi () {
    }

    public EnterVoiceRoomApi (long channel_id) {
        this.channel_id = channel_id;
    }

    private long channel_id;

    public long getChannelId() { return channel_id; }

    public void setChannelId(long channel_id) { this.channel_id = channel_id; }

    @Override
    public String getApi() {
        return "v2/channel/inRtcChannel";
    }

}
