/*
 * Pairs an option id with its text content as two plain fields, the same shape as
 * SubmitSignInfoBean but a separate type.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class RegistrationUserOptArrBean implements Serializable {
    private static final long serialVersionUID = 8424546142262699542L;
    /**
     * Null until set; no length or emptiness check.
     */
    private String content;
    private int opt_id;

    public String getContent() {
        return content;
    }

    public int getOpt_id() {
        return opt_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpt_id(int opt_id) {
        this.opt_id = opt_id;
    }
}
