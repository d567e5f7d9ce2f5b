package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetOnlineStateNewApi implements IRequestApi {

    /**
     * Has a setter but no getter, and takes the id as a String.
     */
    private String to_user_id;

    public GetOnlineStateNewApi setToUserId(String toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/isOnline";
    }
}
