package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * Reply to a friend request: the request's id and its state (1 = waiting for the other user).
 */
public class AddFriendResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No setter: the value comes from parsing the reply, keyed by this field name.
     */
    private int friend_id;
    private int state;

    public int getFriend_id() {
        return friend_id;
    }

    public int getState() {
        return state;
    }
}
