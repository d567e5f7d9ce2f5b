/*
 * Describes one recommended user: id, name, avatar, school, a text field and a state tag given as
 * a name plus two image urls. A separate hasSendRequest flag sits beside that data. Each member is
 * a single-field getter or setter with no checks, so unset strings are null, the id is 0 and the
 * flag is false.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class RecommendUserBean implements Serializable {
    /**
     * Pinned serial version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -3243398087831274774L;
    private String content;
    private String friend_avatar_url;
    private String friend_name;
    /**
     * Two image urls are stored for the same tag, one marked blue in its name; this class does not
     * choose between them.
     */
    private String friend_state_tag_blue_img_url;
    private String friend_state_tag_img_url;
    private String friend_state_tag_name;
    private int friend_user_id;
    private String school_name;

    /**
     * Extra flag beside the user data, false until setHasSendRequest(true); it is not transient,
     * so it is serialized too.
     */
    private boolean hasSendRequest;

    public String getContent() {
        return content;
    }

    public String getFriend_avatar_url() {
        return friend_avatar_url;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public String getFriend_state_tag_blue_img_url() {
        return friend_state_tag_blue_img_url;
    }

    public String getFriend_state_tag_img_url() {
        return friend_state_tag_img_url;
    }

    public String getFriend_state_tag_name() {
        return friend_state_tag_name;
    }

    public int getFriend_user_id() {
        return friend_user_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public boolean isHasSendRequest() {
        return hasSendRequest;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFriend_avatar_url(String friend_avatar_url) {
        this.friend_avatar_url = friend_avatar_url;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public void setFriend_state_tag_blue_img_url(String friend_state_tag_blue_img_url) {
        this.friend_state_tag_blue_img_url = friend_state_tag_blue_img_url;
    }

    public void setFriend_state_tag_img_url(String friend_state_tag_img_url) {
        this.friend_state_tag_img_url = friend_state_tag_img_url;
    }

    public void setFriend_state_tag_name(String friend_state_tag_name) {
        this.friend_state_tag_name = friend_state_tag_name;
    }

    public void setFriend_user_id(int friend_user_id) {
        this.friend_user_id = friend_user_id;
    }

    public void setHasSendRequest(boolean hasSendRequest) {
        this.hasSendRequest = hasSendRequest;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
}
