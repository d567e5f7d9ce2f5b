/*
 * Withdraws the current user's like on one comment, named by comment_id, which defaults to 0 when
 * unset.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消点赞评论
 */
public final class RemoveLikeCommentApi implements IRequestApi {
    private int comment_id;
    @Override
    public String getApi() {
        return "v2/comment/removeLike";
    }

    public int getCommentId() {
        return comment_id;
    }

    public RemoveLikeCommentApi setCommentId(int commentId) {
        comment_id = commentId;
        return this;
    }
}
