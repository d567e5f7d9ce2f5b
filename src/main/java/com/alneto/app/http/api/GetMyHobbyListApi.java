package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * @desc  : 获取个人爱好列表
 */
public final class GetMyHobbyListApi implements c_2 {

    /**
     * Has no fields and returns a fixed relative path.
     */
    @Override
    public String a() {
        return "v2/user/getMyHobby";
    }
}
