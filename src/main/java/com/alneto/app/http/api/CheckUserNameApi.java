/*
 * A request that carries one username string to v2/user/checkUsername. The setter returns this, so
 * the value can be set while building inline.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 检查用户名是否可用
 */
public final class CheckUserNameApi implements IRequestApi {
    private String username;

    public String getUsername() {
        return username;
    }

    public CheckUserNameApi setUsername(String username) {
        this.username = username;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/checkUsername";
    }
}
