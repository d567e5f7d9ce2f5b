/*
 * Serializable ranking entry for one channel: its avatar, id, name, online count and a list of
 * online users' avatar URLs. No explicit serialVersionUID is declared, so the runtime derives one
 * from the class shape, and any change to its members changes that value.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class ExploreRankBean implements Serializable {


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
     * 在线用户头像列表
     */
    private List<String> online_user_avatar_arr;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    /**
     * The online count is a separate number and is not derived from the size of the avatar list.
     */
    public int getOnline_count() {
        return online_count;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null if
     * never set.
     */
    public List<String> getOnline_user_avatar_arr() {
        return online_user_avatar_arr;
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

    public void setOnline_user_avatar_arr(List<String> online_user_avatar_arr) {
        this.online_user_avatar_arr = online_user_avatar_arr;
    }

}
