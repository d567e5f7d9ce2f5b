/*
 * Marks the notice for a community join as read, keyed by notice_join_community_id, set through a
 * chained setter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置加入社团通知为已读
 */
public final class SetJoinCommunityNoticeReadApi implements IRequestApi {
    /**
     * Defaults to 0 when setNoticeJoinCommunityId is not called.
     */
    private int notice_join_community_id;
    @Override
    public String getApi() {
        return "v2/notice/readJoinCommunity";
    }

    public int getNoticeJoinCommunityId() {
        return notice_join_community_id;
    }

    public SetJoinCommunityNoticeReadApi setNoticeJoinCommunityId(int noticeJoinCommunityId) {
        notice_join_community_id = noticeJoinCommunityId;
        return this;
    }
}
