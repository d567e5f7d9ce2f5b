/*
 * Fetches one post's detail by post_id from the path in getApi; the id stays 0 until setPostId is
 * called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetPostDetailApi implements IRequestApi {

    /** 帖子id */
    private int post_id;

    public int getPostId() {
        return post_id;
    }

    public GetPostDetailApi setPostId(int post_id) {
        this.post_id = post_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/getDetail";
    }
}
