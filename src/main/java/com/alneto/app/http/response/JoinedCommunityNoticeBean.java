package com.alneto.app.http.response;

import java.io.Serializable;

public class JoinedCommunityNoticeBean implements Serializable {

    private static final long serialVersionUID = 6431513442650736967L;

    private String avatar_url;
    /**
     * community_id and community_name are stored independently; setting one does not look up or
     * update the other.
     */
    private int community_id;
    private String community_name;
    private String create_time;
    /**
     * Defaults to 0 when never set; any int is accepted.
     */
    private int is_read;
    private int join_user_id;
    /**
     * Kept apart from join_user_id and community_id; this class derives none of the three ids from
     * the others.
     */
    private int notice_join_community_id;
    private String user_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getJoin_user_id() {
        return join_user_id;
    }

    public void setJoin_user_id(int join_user_id) {
        this.join_user_id = join_user_id;
    }

    public int getNotice_join_community_id() {
        return notice_join_community_id;
    }

    public void setNotice_join_community_id(int notice_join_community_id) {
        this.notice_join_community_id = notice_join_community_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
