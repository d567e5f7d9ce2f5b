/*
 * Sends comment_id to v2/comment/addLike; setCommentId returns the same object so calls chain, and
 * the id stays 0 if never set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 点赞评论: likes a comment (undone by RemoveLikeCommentApi).
 */
public final class AddLikeCommentApi implements IRequestApi {

    private int comment_id;

    public AddLikeCommentApi setCommentId(int value) {
        comment_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/comment/addLike";
    }
}
