/*
 * Serializable result holding one flag that tells whether a requested user name is usable.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class CheckUserNameBean implements Serializable {


    /**
     * 是否可用
     */
    private boolean is_usable;

    private static final long serialVersionUID = -3448399795168826260L;

    /**
     * An unset flag reads false, so a missing value looks the same as an unusable name.
     */
    public boolean getIs_usable() {
        return is_usable;
    }

    public void setIs_usable(boolean is_usable) {
        this.is_usable = is_usable;
    }

}
