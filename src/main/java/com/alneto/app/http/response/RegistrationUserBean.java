/*
 * Holds one user's id, avatar url and a list of option id and content pairs as
 * RegistrationUserOptArrBean items.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class RegistrationUserBean implements Serializable {
    private static final long serialVersionUID = 4758224958077342410L;
    private String avatar_url;
    /**
     * Stored by reference and not copied on get or set; null until set.
     */
    private List<RegistrationUserOptArrBean> opt_arr;
    private int user_id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public List<RegistrationUserOptArrBean> getOpt_arr() {
        return opt_arr;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setOpt_arr(List<RegistrationUserOptArrBean> opt_arr) {
        this.opt_arr = opt_arr;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
