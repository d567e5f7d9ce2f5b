package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetPasswordApi implements IRequestApi {

    /** 用户新密码 */
    private String new_pwd;

    public String getNewPwd() {
        return new_pwd;
    }

    /**
     * Returns this; the value is kept as a plain String field.
     */
    public SetPasswordApi setNewPwd(String newPwd) {
        new_pwd = newPwd;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/setPwd";
    }
}
