package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * One intro screen shown before sign-in: its picture, title and HTML description.
 */
public class ScreenBean implements Serializable {

    private String title;
    /**
     * HTML, so it must be rendered as markup rather than shown as plain text.
     */
    private String description;
    private String img_url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }
}
