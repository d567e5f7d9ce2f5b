/*
 * A request that names one channel post by a long id, for the v2/channel/dislike path. The id
 * comes from the constructor or from setChannelPostId, which returns nothing and so cannot be
 * chained.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class ChannelDislikeApi implements IRequestApi {

    public ChannelDislikeApi() {
    }

    public ChannelDislikeApi(long channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    private long channel_post_id;

    public long getChannelPostId() {
        return channel_post_id;
    }

    public void setChannelPostId(long channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    @Override
    public String getApi() {
        return "v2/channel/dislike";
    }
}
