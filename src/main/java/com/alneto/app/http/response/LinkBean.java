/*
 * Serializable parsed-link record: a URL with its preview title, description, image URL and id,
 * plus the owning channel id.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class LinkBean implements Serializable {

    private String og_description;
    /**
     * Ids use boxed Integer, so an absent value stays null instead of 0; assigning a null one to
     * an int variable throws NullPointerException.
     */
    private Integer channel_id;
    private Integer og_id;
    private String og_img_url;
    private String url;
    private String og_title;


    /**
     * Returns null when unset; compare with equals, or unbox only after a null check.
     */
    public Integer getChannel_id() {
        return channel_id;
    }

    public String getOg_description() {
        return og_description;
    }

    public Integer getOg_id() {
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

    public void setChannel_id(Integer channel_id) {
        this.channel_id = channel_id;
    }

    public void setOg_description(String og_description) {
        this.og_description = og_description;
    }

    public void setOg_id(Integer og_id) {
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
