package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 收藏帖子: the post to add to the signed-in user's favourites.
 */
public final class AddFavPostApi implements IRequestApi {

    private int post_id;

    /**
     * post_id is sent under its field name, so the field must keep that name.
     */
    public AddFavPostApi setPostId(int value) {
        post_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/addFav";
    }
}
