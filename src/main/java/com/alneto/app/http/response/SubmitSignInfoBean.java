/*
 * Pairs an option id with text content; both are plain fields with no validation.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class SubmitSignInfoBean implements Serializable {
    private static final long serialVersionUID = 6422414679041828950L;
    private String content;
    /**
     * 0 until set; not checked against any option list.
     */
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
