package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 获取用户活跃频道
 */
public class GetActiveChannelListApi implements c_2 {

    public int getToUserId() {
        return to_user_id;
    }

    /**
     * This is 0 until setToUserId is called.
     */
    private int to_user_id;

    public GetActiveChannelListApi setToUserId(int toUserId) {
        to_user_id = toUserId;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/user/getActiveChannel";
    }
}
