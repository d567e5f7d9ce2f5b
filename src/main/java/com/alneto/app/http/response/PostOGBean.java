/*
 * Holds a link preview for a post: target url, title, description, image url and an id, each a
 * plain field with a getter and setter and no checks.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class PostOGBean implements Serializable {
    /**
     * Pinned serial version; changing it breaks reading previously serialized previews.
     */
    private static final long serialVersionUID = -749394881147921040L;
    private String og_description;
    private int og_id;
    private String og_img_url;
    private String og_title;
    /**
     * Stored as given with no format check, so it may be null or any string.
     */
    private String url;

    public String getOg_description() {
        return og_description;
    }

    public int getOg_id() {
        return og_id;
    }

    public String getOg_img_url() {
        return og_img_url;
    }

    public String getOg_title() {
        return og_title;
    }

    public String getUrl() {
        return url;
    }

    public void setOg_description(String og_description) {
        this.og_description = og_description;
    }

    public void setOg_id(int og_id) {
        this.og_id = og_id;
    }

    public void setOg_img_url(String og_img_url) {
        this.og_img_url = og_img_url;
    }

    public void setOg_title(String og_title) {
        this.og_title = og_title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
