package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class FriendAndCommonTagBean implements Serializable {

    private static final long serialVersionUID = -9052519390226123268L;

    /**
     * Either list stays null until its setter runs, so callers that iterate it must handle null.
     */
    private List<UserTagBean> friend_tag_arr;
    private List<UserTagBean> same_tag_arr;

    public List<UserTagBean> getFriend_tag_arr() {
        return friend_tag_arr;
    }

    public void setFriend_tag_arr(List<UserTagBean> friend_tag_arr) {
        this.friend_tag_arr = friend_tag_arr;
    }

    public List<UserTagBean> getSame_tag_arr() {
        return same_tag_arr;
    }

    public void setSame_tag_arr(List<UserTagBean> same_tag_arr) {
        this.same_tag_arr = same_tag_arr;
    }
}
