/*
 * Posts a comment on one post. post_id picks the target and content holds the text.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 发表动态评论
 */
public final class SendCommentApi implements IRequestApi {
    /**
     * Not checked for null or empty here. Whatever setContent stores is what the request carries.
     */
    private String content;
    private int post_id;
    @Override
    public String getApi() {
        return "v2/comment/sendComment";
    }

    public String getContent() {
        return content;
    }

    public int getPostId() {
        return post_id;
    }

    public SendCommentApi setContent(String content) {
        this.content = content;
        return this;
    }

    public SendCommentApi setPostId(int postId) {
        post_id = postId;
        return this;
    }
}
