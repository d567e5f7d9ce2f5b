/*
 * A request to v2/channel/setMsgTop that pairs a channel id with the text of the top message. Both
 * setters chain, and neither field has a getter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置置顶消息
 */
public final class ChannelMessageStickyApi implements IRequestApi {
    private String top_msg_content;
    private long channel_id;

    public ChannelMessageStickyApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    public ChannelMessageStickyApi setTopMsgContent(String topMsgContent) {
        top_msg_content = topMsgContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/setMsgTop";
    }
}
