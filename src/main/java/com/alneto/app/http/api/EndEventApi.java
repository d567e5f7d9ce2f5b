package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 结束报名: the author closes sign-ups to the event of their post.
 */
public final class EndEventApi implements IRequestApi {

    private int post_activity_id;

    /**
     * Sets post_activity_id, the field sent to name the event.
     */
    public EndEventApi setEventId(int value) {
        post_activity_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/post_activity/end";
    }
}
