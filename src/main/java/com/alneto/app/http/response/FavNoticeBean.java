package com.alneto.app.http.response;

import java.io.Serializable;

public class FavNoticeBean implements Serializable {

    private static final long serialVersionUID = -1767428462325626116L;

    private String avatar_url;
    private String content;
    /**
     * Stored as text exactly as given, so sorting by this field compares strings rather than
     * times.
     */
    private String create_time;
    private int fav_user_id;
    /**
     * Defaults to 0; setIs_read stores whatever int it is given, with no range check.
     */
    private int is_read;
    /**
     * notice_fav_post_id and post_id are separate values; setting one never changes the other.
     */
    private int notice_fav_post_id;
    private int post_id;
    private int post_type;
    private String user_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getFav_user_id() {
        return fav_user_id;
    }

    public void setFav_user_id(int fav_user_id) {
        this.fav_user_id = fav_user_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getNotice_fav_post_id() {
        return notice_fav_post_id;
    }

    public void setNotice_fav_post_id(int notice_fav_post_id) {
        this.notice_fav_post_id = notice_fav_post_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
