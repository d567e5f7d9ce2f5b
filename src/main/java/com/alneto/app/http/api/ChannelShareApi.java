/*
 * Builds the report sent to v2/channel/shareChannel. It takes the same channel fields as the
 * create request (name, title, image URLs, content and the two lists) and adds channel_id,
 * origin_user_name and an int type. Every setter returns this for chaining. Getters exist for
 * seven fields but not for content or the two lists.
 */
package com.alneto.app.http.api;

import com.alneto.app.http.response.UserTagBean;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 上报分享信息
 */
public final class ChannelShareApi implements IRequestApi {

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getBgImgUrl() {
        return bg_img_url;
    }

    public long getChannelId() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public String getOriginUserName() {
        return origin_user_name;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    private String avatar_url;

    private String content;

    private String bg_img_url;

    private long channel_id;

    private String name;

    private String origin_user_name;

    private String title;

    /**
     * Stores the list reference given to setTagArr, not a copy. Later changes to the caller's list
     * are visible through this field.
     */
    private List<UserTagBean> tag_arr;

    /**
     * Like tag_arr, this keeps the list passed to setOgIdArr as is, with boxed Integer ids.
     */
    private List<Integer> og_id_arr;

    /**
     * A plain int that stays 0 unless setType is called; no range is enforced here.
     */
    private int type;

    public ChannelShareApi setAvatarUrl(String avatarUrl) {
        avatar_url = avatarUrl;
        return this;
    }

    public ChannelShareApi setBgImgUrl(String bgImgUrl) {
        bg_img_url = bgImgUrl;
        return this;
    }

    public ChannelShareApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    public ChannelShareApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ChannelShareApi setName(String name) {
        this.name = name;
        return this;
    }

    public ChannelShareApi setOgIdArr(List<Integer> ogId_arr) {
        og_id_arr = ogId_arr;
        return this;
    }

    public ChannelShareApi setOriginUserName(String originUserName) {
        origin_user_name = originUserName;
        return this;
    }

    public ChannelShareApi setTagArr(List<UserTagBean> tagArr) {
        tag_arr = tagArr;
        return this;
    }

    public ChannelShareApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChannelShareApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/shareChannel";
    }
}
