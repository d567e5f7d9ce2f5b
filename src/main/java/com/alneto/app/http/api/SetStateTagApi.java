/*
 * Applies one state tag, chosen by id, to the current user. The ids come from the tag list
 * request.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置状态标签
 */
public final class SetStateTagApi implements IRequestApi {
    private int state_tag_id;
    @Override
    public String getApi() {
        return "v2/state_tag/setTag";
    }

    public int getStateTagId() {
        return state_tag_id;
    }

    public SetStateTagApi setStateTagId(int stateTagId) {
        state_tag_id = stateTagId;
        return this;
    }
}
