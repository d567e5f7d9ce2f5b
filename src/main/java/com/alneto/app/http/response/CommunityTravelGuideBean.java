package com.alneto.app.http.response;

import java.io.Serializable;

public class CommunityTravelGuideBean implements Serializable {

    private static final long serialVersionUID = 8985914991028293632L;

    private int banner_id;
    /**
     * The two URL fields are independent; neither is derived from the other or used in its place,
     * and both stay null until set.
     */
    private String big_img_url;
    private String img_url;
    private String name;
    private String short_desc;

    public int getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public String getBig_img_url() {
        return big_img_url;
    }

    public void setBig_img_url(String big_img_url) {
        this.big_img_url = big_img_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }
}
