/*
 * Marks one post-comment notice as read, identified by notice_post_comment_id.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置动态评论通知为已读
 */
public final class SetPostCommentNoticeReadApi implements IRequestApi {
    /**
     * Defaults to 0 if the setter is never called.
     */
    private int notice_post_comment_id;
    @Override
    public String getApi() {
        return "v2/notice/readPostComment";
    }

    public int getNoticePostCommentId() {
        return notice_post_comment_id;
    }

    public SetPostCommentNoticeReadApi setNoticePostCommentId(int noticePostCommentId) {
        notice_post_comment_id = noticePostCommentId;
        return this;
    }
}
