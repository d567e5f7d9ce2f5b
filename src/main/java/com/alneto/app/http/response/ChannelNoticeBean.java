/*
 * Holds one notice in a channel's notice list: who acted, on which channel and post, when it
 * happened, its kind and whether it was read. Each field maps directly onto a snake_case key and
 * has a plain getter and setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * 频道消息
 */
public class ChannelNoticeBean implements Serializable {

    /**
     * Fixed, so serialized notices stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -1686862965118503005L;

    private String avatar_url;
    private int channel_id;
    private int channel_post_id;
    /**
     * Kept as the raw string, so any date parsing or formatting is up to the caller.
     */
    private String create_time;
    /**
     * This is a numeric flag rather than a boolean, so compare its value.
     */
    private int is_read;
    private int notice_id;
    private int type;//  1回复，2点赞，3分享
    private String user_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getChannel_post_id() {
        return channel_post_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_post_id(int channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
