package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * 取消点赞评论
 */
public final class RemoveLikeCommentApi implements c_2 {
    /**
     * Defaults to 0 until setCommentId is called.
     */
    private int comment_id;
    @Override
    public String a() {
        return "v2/comment/removeLike";
    }

    public int getCommentId() {
        return comment_id;
    }

    /**
     * Returns this so the call can be chained.
     */
    public RemoveLikeCommentApi setCommentId(int commentId) {
        comment_id = commentId;
        return this;
    }
}
