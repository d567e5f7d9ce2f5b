/*
 * Pairs a post type code with a description and a selection flag; each member only reads or writes
 * one field.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class PostTypeBean implements Serializable {
    private static final long serialVersionUID = 9171998047644770867L;
    private String desc;
    private int postType;
    /**
     * False until setSelected is called; nothing here clears other entries when one is selected.
     */
    private boolean isSelected;

    public String getDesc() {
        return desc;
    }

    public int getPostType() {
        return postType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
