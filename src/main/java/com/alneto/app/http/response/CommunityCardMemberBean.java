package com.alneto.app.http.response;

import java.io.Serializable;

public class CommunityCardMemberBean implements Serializable {

    private static final long serialVersionUID = -1929163172486540523L;

    private String avatar_url;
    /**
     * Defaults to 0 when the value is never set.
     */
    private int friend_user_id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getFriend_user_id() {
        return friend_user_id;
    }

    public void setFriend_user_id(int friend_user_id) {
        this.friend_user_id = friend_user_id;
    }
}
