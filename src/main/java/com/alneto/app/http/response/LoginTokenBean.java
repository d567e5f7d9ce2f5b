/*
 * Serializable login result holding the token string and an int that tells whether a password is
 * set.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class LoginTokenBean implements Serializable {


    /**
     * 是否有设置密码
     */
    private int has_pwd;

    private String token;

    private static final long serialVersionUID = 3181874063454331481L;

    /**
     * An int rather than a boolean; the value is passed through unchecked.
     */
    public int getHas_pwd() {
        return has_pwd;
    }

    public String getToken() {
        return token;
    }

    public void setHas_pwd(int has_pwd) {
        this.has_pwd = has_pwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
