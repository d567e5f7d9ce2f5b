package com.alneto.app.http.response;

import java.io.Serializable;

public class PartnerBean implements Serializable {

    private static final long serialVersionUID = 9083959387430747185L;

    private String friend_avatar_url;
    /**
     * friend_id and friend_user_id are distinct ints, each 0 until set; neither is computed from
     * the other.
     */
    private int friend_id;
    private String friend_name;
    /**
     * Two separate tag image URLs, friend_state_tag_blue_img_url and friend_state_tag_img_url;
     * neither is used in place of the other when it is null.
     */
    private String friend_state_tag_blue_img_url;
    private String friend_state_tag_img_url;
    private String friend_state_tag_name;
    private int friend_user_id;
    private String friend_yx_accid;
    private String school_name;
    /**
     * An integer code stored unchanged; no valid range is enforced.
     */
    private int state;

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

    public String getFriend_state_tag_blue_img_url() {
        return friend_state_tag_blue_img_url;
    }

    public void setFriend_state_tag_blue_img_url(String friend_state_tag_blue_img_url) {
        this.friend_state_tag_blue_img_url = friend_state_tag_blue_img_url;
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

    public String getFriend_yx_accid() {
        return friend_yx_accid;
    }

    public void setFriend_yx_accid(String friend_yx_accid) {
        this.friend_yx_accid = friend_yx_accid;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Not transient, so Java serialization writes it with the other fields; isSelected and
     * setSelected expose it as the boolean bean property selected, which is false by default.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
