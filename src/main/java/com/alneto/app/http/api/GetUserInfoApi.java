package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetUserInfoApi implements IRequestApi {

    /** 要查看的用户ID */
    private int to_user_id;

    public int getToUserId() {
        return to_user_id;
    }

    /**
     * Returns this; the id stays 0 if this is never called.
     */
    public GetUserInfoApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getUserInfoV2";
    }
}
