/*
 * Holds one partner card's data as plain mutable fields with a getter and setter each. No method
 * does more than read or write its own field, so each value is whatever was last set, and strings
 * and the tag list stay null and the ints 0 until then.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PartnerCardBean implements Serializable {
    /**
     * Pinned serial version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5548624427185214813L;
    private String avatar_url;
    private String bg_img_url;
    private List<AddTagBean> friend_tag_arr;
    private int friend_user_id;
    private String name;
    private int state;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public List<AddTagBean> getFriend_tag_arr() {
        return friend_tag_arr;
    }

    public int getFriend_user_id() {
        return friend_user_id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setFriend_tag_arr(List<AddTagBean> friend_tag_arr) {
        this.friend_tag_arr = friend_tag_arr;
    }

    public void setFriend_user_id(int friend_user_id) {
        this.friend_user_id = friend_user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }
}
