/*
 * Parameterless request for the user's hobby list; only the path from getApi identifies it.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取个人爱好列表
 */
public final class GetMyHobbyListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/getMyHobby";
    }
}
