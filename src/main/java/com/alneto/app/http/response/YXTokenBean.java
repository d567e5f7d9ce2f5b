/*
 * Carries an account id and a token as two mutable Strings, both null until set; nothing here
 * checks or derives either value.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class YXTokenBean implements Serializable {

    private static final long serialVersionUID = 5693703138519384601L;

    private String yx_accid;
    private String yx_token;

    public String getYx_accid() {
        return yx_accid;
    }

    public void setYx_accid(String yx_accid) {
        this.yx_accid = yx_accid;
    }

    public String getYx_token() {
        return yx_token;
    }

    public void setYx_token(String yx_token) {
        this.yx_token = yx_token;
    }
}
