package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消收藏帖子: the post to remove from the signed-in user's favourites.
 */
public final class DelFavPostApi implements IRequestApi {

    /**
     * The favourite to remove; the field name is the parameter key.
     */
    private int post_id;

    public DelFavPostApi setPostId(int value) {
        post_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/delFav";
    }
}
