/*
 * Pairs a type code with its text and a selection flag; each member only reads or writes one
 * field.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ReportPostTypeBean implements Serializable {
    private static final long serialVersionUID = -232006125250477234L;
    private String content;
    private int type;
    /**
     * False until setSelected is called; setting it on one entry does not change any other entry.
     */
    private boolean isSelected;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
