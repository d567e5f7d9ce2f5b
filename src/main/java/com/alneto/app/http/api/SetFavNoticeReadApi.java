package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * 设置收藏通知为已读
 */
public final class SetFavNoticeReadApi implements c_2 {
    /**
     * The id of the favourite notice to mark as read. It defaults to 0.
     */
    private int notice_fav_post_id;
    @Override
    public String a() {
        return "v2/notice/readFavPost";
    }

    public int getNoticeFavPostId() {
        return notice_fav_post_id;
    }

    /**
     * Returns this so the call can be chained.
     */
    public SetFavNoticeReadApi setNoticeFavPostId(int noticeFavPostId) {
        notice_fav_post_id = noticeFavPostId;
        return this;
    }
}
