/*
 * Fetches another user's profile by friend_user_id from the path in getApi; the id is an int that
 * stays 0 until setFriendUserId is called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetOtherUserInfoApi implements IRequestApi {

    /** 朋友用户id */
    private int friend_user_id;

    public int getFriendUserId() {
        return friend_user_id;
    }

    public GetOtherUserInfoApi setFriendUserId(int friend_user_id) {
        this.friend_user_id = friend_user_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/friend/getFriendUserInfo";
    }
}
