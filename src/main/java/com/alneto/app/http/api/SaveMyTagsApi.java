package com.alneto.app.http.api;

import com.alneto.app.http.response.UserTagBean;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class SaveMyTagsApi implements IRequestApi {

    private List<UserTagBean> tags;

    public List<UserTagBean> getTags() {
        return tags;
    }

    /**
     * Stores the list reference as given, not a copy; a null list stays null.
     */
    public SaveMyTagsApi setTags(List<UserTagBean> tags) {
        this.tags = tags;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/tags/saveMyTags";
    }
}
