package com.alneto.app.http.response;

import java.io.Serializable;

public class MemberBean implements Serializable {

    private static final long serialVersionUID = -585136931980025346L;

    private String avatar_url;
    /**
     * 0 until set. This class, unlike CommunityBean, does not override equals or hashCode, so two
     * instances with the same id stay distinct in sets and maps.
     */
    private int friend_user_id;
    private String name;
    private String state_tag_img_url;
    private String state_tag_name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState_tag_img_url() {
        return state_tag_img_url;
    }

    public void setState_tag_img_url(String state_tag_img_url) {
        this.state_tag_img_url = state_tag_img_url;
    }

    public String getState_tag_name() {
        return state_tag_name;
    }

    public void setState_tag_name(String state_tag_name) {
        this.state_tag_name = state_tag_name;
    }
}
