package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除帖子: deletes one of the signed-in user's own posts.
 */
public final class DelPostApi implements IRequestApi {

    /**
     * post_id is sent under its field name, so the field must not be renamed.
     */
    private int post_id;

    public DelPostApi setPostId(int value) {
        post_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/delPost";
    }
}
