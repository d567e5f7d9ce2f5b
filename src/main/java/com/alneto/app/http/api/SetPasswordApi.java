package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Sets a new password; the value is sent as given.
 */
public final class SetPasswordApi implements c_2 {

    /** 用户新密码 */
    private String new_pwd;

    public String getNewPwd() {
        return new_pwd;
    }

    public SetPasswordApi setNewPwd(String newPwd) {
        new_pwd = newPwd;
        return this;
    }

    @Override
    public String a() {
        return "v2/user/setPwd";
    }
}
