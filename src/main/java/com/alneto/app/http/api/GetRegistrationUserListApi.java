/*
 * Pages through the users registered for a single activity. The activity is chosen by
 * post_activity_id, and the chained setters let page, size and id be set in one expression.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取报名用户列表
 */
public final class GetRegistrationUserListApi implements IRequestApi {
    private int page_index;
    private int page_size;
    /**
     * Defaults to 0 when setPostActivityId is never called, so the request would then name
     * activity 0.
     */
    private int post_activity_id;
    @Override
    public String getApi() {
        return "v2/post_activity/getActivityUser";
    }

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public int getPostActivityId() {
        return post_activity_id;
    }

    public GetRegistrationUserListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetRegistrationUserListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetRegistrationUserListApi setPostActivityId(int postActivityId) {
        post_activity_id = postActivityId;
        return this;
    }
}
