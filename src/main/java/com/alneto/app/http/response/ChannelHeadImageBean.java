package com.alneto.app.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A default channel avatar handed out by the server.
 */
public class ChannelHeadImageBean implements Serializable {

    /**
     * Maps the reply's snake_case key onto the camelCase field.
     */
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
