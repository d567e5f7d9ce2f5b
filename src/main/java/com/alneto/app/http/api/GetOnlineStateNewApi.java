package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Online check for one user; the id is kept as a string and has no getter.
 */
public final class GetOnlineStateNewApi implements c_2 {

    private String to_user_id;

    public GetOnlineStateNewApi setToUserId(String toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String a() {
        return "v2/user/isOnline";
    }
}
