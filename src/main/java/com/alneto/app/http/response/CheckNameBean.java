/*
 * Serializable result holding a single flag that tells whether the user already has a name.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class CheckNameBean implements Serializable {


    /**
     * 是否已经有用户名
     */
    private boolean has_name;

    private static final long serialVersionUID = -2563592113601340413L;

    /**
     * Returns false when the field was never set, since a boolean field defaults to false.
     */
    public boolean getHas_name() {
        return has_name;
    }

    public void setHas_name(boolean has_name) {
        this.has_name = has_name;
    }

}
