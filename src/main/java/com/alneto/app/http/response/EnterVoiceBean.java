/*
 * Serializable result of entering voice, carrying the voice-room channel id and the server id as
 * strings with getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class EnterVoiceBean implements Serializable {


    /**
     * 网易语音房id
     */
    private String yx_rtc_channel_id;

    /**
     * Server id returned together with the channel id; both are opaque strings and stay null until
     * set.
     */
    private String yx_server_id;

    /**
     * 进入语音返回的网易语音房id，
     * @return
     */
    public String getYx_rtc_channel_id() {
        return yx_rtc_channel_id;
    }

    /**
     * 进入语音返回的 网易服务id,
     * @return
     */
    public String getYx_server_id() {
        return yx_server_id;
    }

    public void setYx_rtc_channel_id(String yx_rtc_channel_id) {
        this.yx_rtc_channel_id = yx_rtc_channel_id;
    }

    public void setYx_server_id(String yx_server_id) {
        this.yx_server_id = yx_server_id;
    }




}
