/*
 * Sends a decision on one friend request: friend_id picks the request and state carries the chosen
 * outcome.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 处理好友请求
 */
public final class HandleFriendRequestApi implements IRequestApi {
    private int friend_id;
    /**
     * Passed through as a bare int with no range check. Its values are read only on the receiving
     * side.
     */
    private int state;
    @Override
    public String getApi() {
        return "v2/friend/setState";
    }

    public int getFriendId() {
        return friend_id;
    }

    public int getState() {
        return state;
    }

    public HandleFriendRequestApi setFriendId(int friendId) {
        friend_id = friendId;
        return this;
    }

    public HandleFriendRequestApi setState(int state) {
        this.state = state;
        return this;
    }
}
