/*
 * Serializable channel suggestion holding the avatar, id, name, online count and the channel's tag
 * list, each with a plain getter and setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class GuessLikeBean implements Serializable {


    /**
     * 频道头像
     */
    private String avatar_url;
    /**
     * 频道ID
     */
    private int channel_id;
    /**
     * 频道名称
     */
    private String name;
    /**
     * 在线总数
     */
    private int online_count;
    /**
     * 频道标签
     */
    private List<UserTagBean> tag_arr;

    /**
     * Fixing the UID lets instances serialized before a field is added still deserialize, with the
     * new field left at its default.
     */
    private static final long serialVersionUID = 1427768630699789697L;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public int getOnline_count() {
        return online_count;
    }

    /**
     * Returns the stored list reference itself. It is null if the tags were never set, so callers
     * that iterate it should check first.
     */
    public List<UserTagBean> getTag_arr() {
        return tag_arr;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public void setTag_arr(List<UserTagBean> tag_arr) {
        this.tag_arr = tag_arr;
    }

}
