package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 发送好友申请
 */
public final class AddFriendApi implements IRequestApi {
    /** The user the request goes to. */
    private int friend_user_id;
    /** The greeting shown to that user with the request. */
    private String request_info;

    /**
     * Fields go out under their own names, so renaming friend_user_id or request_info changes the
     * request.
     */
    @Override
    public String getApi() {
        return "v2/friend/addFriend";
    }

    public AddFriendApi setFriendUserId(int friendUserId) {
        friend_user_id = friendUserId;
        return this;
    }

    public AddFriendApi setRequestInfo(String requestInfo) {
        request_info = requestInfo;
        return this;
    }
}
