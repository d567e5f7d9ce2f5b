/*
 * Holds a poll to publish: question text and its options as plain strings, unlike PostPollBean
 * whose options carry ids and counts.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PublishPostPollBean implements Serializable {
    private static final long serialVersionUID = 981077969937956974L;
    private String content;
    /**
     * Stored by reference and null until set.
     */
    private List<String> opt_arr;

    public String getContent() {
        return content;
    }

    public List<String> getOpt_arr() {
        return opt_arr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpt_arr(List<String> opt_arr) {
        this.opt_arr = opt_arr;
    }
}
