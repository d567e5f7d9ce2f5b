package com.alneto.app.http.response;

import java.io.Serializable;

public class EventNoticeBean implements Serializable {

    private static final long serialVersionUID = -1686862965118503005L;

    private String content;
    /**
     * Kept as a raw string; no parsing or format check happens here.
     */
    private String create_time;
    /**
     * is_creator and is_read are plain ints that default to 0; the class does not limit them to
     * particular values.
     */
    private int is_creator;
    private int is_read;
    /**
     * Three separate ids are kept, notice_post_activity_id, post_activity_id and post_id; none is
     * derived from another.
     */
    private int notice_post_activity_id;
    private int post_activity_id;
    private int post_id;
    /**
     * An integer code passed through unchanged; the class defines no set of valid values.
     */
    private int post_type;
    private String title;
    private int user_count;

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

    public int getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(int is_creator) {
        this.is_creator = is_creator;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getNotice_post_activity_id() {
        return notice_post_activity_id;
    }

    public void setNotice_post_activity_id(int notice_post_activity_id) {
        this.notice_post_activity_id = notice_post_activity_id;
    }

    public int getPost_activity_id() {
        return post_activity_id;
    }

    public void setPost_activity_id(int post_activity_id) {
        this.post_activity_id = post_activity_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
