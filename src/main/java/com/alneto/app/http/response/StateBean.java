/*
 * Holds one state tag: its id, name and image url, each a plain field with a getter and setter and
 * no checks.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class StateBean implements Serializable {
    private static final long serialVersionUID = 7988267932183667218L;
    /**
     * 0 until set, so an unset tag cannot be told apart from one whose id really is 0.
     */
    private int state_tag_id;
    private String state_tag_img_url;
    private String state_tag_name;

    public int getState_tag_id() {
        return state_tag_id;
    }

    public String getState_tag_img_url() {
        return state_tag_img_url;
    }

    public String getState_tag_name() {
        return state_tag_name;
    }

    public void setState_tag_id(int state_tag_id) {
        this.state_tag_id = state_tag_id;
    }

    public void setState_tag_img_url(String state_tag_img_url) {
        this.state_tag_img_url = state_tag_img_url;
    }

    public void setState_tag_name(String state_tag_name) {
        this.state_tag_name = state_tag_name;
    }
}
