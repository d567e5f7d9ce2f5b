/*
 * A request to v2/channel/updateChannel. channel_id picks the channel, while name and avatar_url
 * hold the values to apply. The three setters return this, and none of the fields has a getter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 房间设置
 */
public final class ChannelSettingApi implements IRequestApi {
    private String avatar_url;

    public ChannelSettingApi setAvatarUrl(String avatarUrl) {
        avatar_url = avatarUrl;
        return this;
    }

    public ChannelSettingApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    public ChannelSettingApi setName(String name) {
        this.name = name;
        return this;
    }

    private String name;
    private long channel_id;

    @Override
    public String getApi() {
        return "v2/channel/updateChannel";
    }
}
