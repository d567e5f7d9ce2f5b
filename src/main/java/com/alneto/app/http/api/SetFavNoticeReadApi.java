/*
 * Marks one favourite notice as read. The id is set through the chained setter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置收藏通知为已读
 */
public final class SetFavNoticeReadApi implements IRequestApi {
    /**
     * An int notice id that is 0 until it is set.
     */
    private int notice_fav_post_id;
    @Override
    public String getApi() {
        return "v2/notice/readFavPost";
    }

    public int getNoticeFavPostId() {
        return notice_fav_post_id;
    }

    public SetFavNoticeReadApi setNoticeFavPostId(int noticeFavPostId) {
        notice_fav_post_id = noticeFavPostId;
        return this;
    }
}
