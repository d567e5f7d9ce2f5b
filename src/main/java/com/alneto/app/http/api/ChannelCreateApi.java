/*
 * Collects the fields of a new channel and names v2/channel/create as its path. The fields run
 * from name and title to image URLs, text content and two lists. Every setter returns this, so a
 * whole request is built in one chained expression.
 */
package com.alneto.app.http.api;

import com.alneto.app.http.response.UserTagBean;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 创建频道
 */
public final class ChannelCreateApi implements IRequestApi {
    private String content;

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getBgImgUrl() {
        return bg_img_url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    private String name;

    private String title;

    private String avatar_url;

    private String bg_img_url;

    /**
     * Holds the caller's list itself, not a copy. Changes made to that list after setTagArr still
     * show here.
     */
    private List<UserTagBean> tag_arr;

    /**
     * The ids are kept as boxed Integer values. As with tag_arr, the list reference is stored
     * exactly as passed.
     */
    private List<Integer> og_id_arr;

    public ChannelCreateApi setAvatarUrl(String avatarUrl) {
        avatar_url = avatarUrl;
        return this;
    }

    public ChannelCreateApi setBgImgUrl(String bgImgUrl) {
        bg_img_url = bgImgUrl;
        return this;
    }

    public ChannelCreateApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ChannelCreateApi setName(String name) {
        this.name = name;
        return this;
    }

    public ChannelCreateApi setOgIdArr(List<Integer> ogId_arr) {
        og_id_arr = ogId_arr;
        return this;
    }

    public ChannelCreateApi setTagArr(List<UserTagBean> tagArr) {
        tag_arr = tagArr;
        return this;
    }

    public ChannelCreateApi setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/create";
    }
}
