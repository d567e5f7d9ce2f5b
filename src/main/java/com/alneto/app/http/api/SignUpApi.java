/*
 * Registers the user for an activity, sending the activity id together with the list of sign-up
 * answers built as SubmitSignInfoBean items.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import com.alneto.app.http.response.SubmitSignInfoBean;

import java.util.List;

/**
 * 报名活动
 */
public final class SignUpApi implements IRequestApi {
    /**
     * Stored as the caller's list reference. Null until setOptArr is called, and an empty list is
     * passed through unchanged.
     */
    private List<SubmitSignInfoBean> opt_arr;
    private int post_activity_id;
    @Override
    public String getApi() {
        return "v2/post_activity/signUp";
    }

    public List<SubmitSignInfoBean> getOptArr() {
        return opt_arr;
    }

    public int getPostActivityId() {
        return post_activity_id;
    }

    public SignUpApi setOptArr(List<SubmitSignInfoBean> optArr) {
        opt_arr = optArr;
        return this;
    }

    public SignUpApi setPostActivityId(int postActivityId) {
        post_activity_id = postActivityId;
        return this;
    }
}
