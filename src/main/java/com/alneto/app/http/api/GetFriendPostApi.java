/*
 * Requests one page of posts written by a given user, from the path in getApi. friend_user_id
 * picks the user and the paging ints pick the slice. Each field is filled through a setter that
 * returns this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetFriendPostApi implements IRequestApi {

    /** 朋友用户id */
    private int friend_user_id;
    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;

    public int getFriendUserId() {
        return friend_user_id;
    }

    public GetFriendPostApi setFriendUserId(int friend_user_id) {
        this.friend_user_id = friend_user_id;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetFriendPostApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetFriendPostApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/getFriendPostList";
    }
}
