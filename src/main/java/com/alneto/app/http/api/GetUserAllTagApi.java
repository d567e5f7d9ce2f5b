package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Request for all tags of another user, chosen by an int id.
 */
public final class GetUserAllTagApi implements c_2 {

    private int to_user_id;

    public int getToUserId() {
        return to_user_id;
    }

    public GetUserAllTagApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String a() {
        return "v2/user/getUserAllTag";
    }
}
