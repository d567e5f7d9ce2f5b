package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetUserAllTagApi implements IRequestApi {

    /**
     * An int id, while GetOnlineStateNewApi takes a String.
     */
    private int to_user_id;

    public int getToUserId() {
        return to_user_id;
    }

    public GetUserAllTagApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getUserAllTag";
    }
}
