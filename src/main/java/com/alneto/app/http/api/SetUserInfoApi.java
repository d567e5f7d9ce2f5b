package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetUserInfoApi implements IRequestApi {

    /** 头像url */
    private String avatar_url;
    /** 背景图url */
    private String bg_img_url;
    /** 描述 */
    private String description;
    /** 昵称 */
    private String name;

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getBgImgUrl() {
        return bg_img_url;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes a URL string, not image data.
     */
    public SetUserInfoApi setAvatarUrl(String avatarUrl) {
        avatar_url = avatarUrl;
        return this;
    }

    public SetUserInfoApi setBgImgUrl(String bgImgUrl) {
        bg_img_url = bgImgUrl;
        return this;
    }

    public SetUserInfoApi setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The last of the chainable setters, e.g. new SetUserInfoApi().setName(n).setDescription(d).
     */
    public SetUserInfoApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/setUserInfoV2";
    }
}
