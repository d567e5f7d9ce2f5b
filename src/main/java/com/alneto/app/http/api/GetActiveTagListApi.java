/*
 * Uses the same single to_user_id field as the active channel request, but is sent to
 * v2/user/getActiveTag instead of v2/user/getActiveChannel.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取用户活跃标签
 */
public class GetActiveTagListApi implements IRequestApi {

    public int getToUserId() {
        return to_user_id;
    }

    private int to_user_id;

    public GetActiveTagListApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getActiveTag";
    }
}
