/*
 * Holds one channel as listed in the app: ids, name, title, avatar, member and online counts, a
 * top flag and its last message. The read, isSelected and count fields sit beside these. Every
 * field has a plain getter and setter, and none of them checks or converts values.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 *     @desc   : 通道信息
 */
public class ChannelBean implements Serializable {

    /**
     * The class declares no serialVersionUID, so Java derives one from the class shape, and any
     * field change makes earlier serialized instances unreadable.
     */
    private String avatar_url;
    private int channel_id;
    /**
     * This is a numeric flag rather than a boolean, so callers compare its value instead of
     * testing it for truth.
     */
    private int is_top;
    private String name;
    private String title;
    private int user_count;
    /**
     * Both yx ids are long while channel_id is int, so they cannot be stored in int fields without
     * a narrowing cast.
     */
    private long yx_msg_channel_id;
    private long yx_server_id;
    /**
     * Serializing a ChannelBean with a non-null last_msg succeeds only if ChannelLastMsgBean is
     * itself Serializable.
     */
    private ChannelLastMsgBean last_msg;
    private boolean read;
    private int online_count;
    private boolean isSelected;
    private int count;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getCount() {
        return count;
    }

    public int getIs_top() {
        return is_top;
    }

    public ChannelLastMsgBean getLast_msg() {
        return last_msg;
    }

    public String getName() {
        return name;
    }

    public int getOnline_count() {
        return online_count;
    }

    public String getTitle() {
        return title;
    }

    public int getUser_count() {
        return user_count;
    }

    public long getYx_msg_channel_id() {
        return yx_msg_channel_id;
    }

    public long getYx_server_id() {
        return yx_server_id;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLast_msg(ChannelLastMsgBean last_msg) {
        this.last_msg = last_msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void setYx_msg_channel_id(long yx_msg_channel_id) {
        this.yx_msg_channel_id = yx_msg_channel_id;
    }

    public void setYx_server_id(long yx_server_id) {
        this.yx_server_id = yx_server_id;
    }
}
