package com.alneto.app.http.response;

import java.io.Serializable;

public class FriendRequestBean implements Serializable {

    private static final long serialVersionUID = 4906039241663001235L;

    /**
     * Stored apart from state; the class does not consult it when setState runs.
     */
    private int can_set_state;
    private String friend_avatar_url;
    /**
     * friend_id and friend_user_id are two distinct ints, each 0 until set; neither is derived
     * from the other.
     */
    private int friend_id;
    private String friend_name;
    private String friend_state_tag_img_url;
    private String friend_state_tag_name;
    private int friend_user_id;
    private String req_msg;
    /**
     * An integer code stored unchanged; the class defines no valid values or transitions.
     */
    private int state;

    public int getCan_set_state() {
        return can_set_state;
    }

    public void setCan_set_state(int can_set_state) {
        this.can_set_state = can_set_state;
    }

    public String getFriend_avatar_url() {
        return friend_avatar_url;
    }

    public void setFriend_avatar_url(String friend_avatar_url) {
        this.friend_avatar_url = friend_avatar_url;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(int friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_state_tag_img_url() {
        return friend_state_tag_img_url;
    }

    public void setFriend_state_tag_img_url(String friend_state_tag_img_url) {
        this.friend_state_tag_img_url = friend_state_tag_img_url;
    }

    public String getFriend_state_tag_name() {
        return friend_state_tag_name;
    }

    public void setFriend_state_tag_name(String friend_state_tag_name) {
        this.friend_state_tag_name = friend_state_tag_name;
    }

    public int getFriend_user_id() {
        return friend_user_id;
    }

    public void setFriend_user_id(int friend_user_id) {
        this.friend_user_id = friend_user_id;
    }

    public String getReq_msg() {
        return req_msg;
    }

    public void setReq_msg(String req_msg) {
        this.req_msg = req_msg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
