/*
 * Serializable school record of image URL, name and id, with plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class SchoolBean  implements Serializable {
    /**
     * 学校图片
     */
    private String img_url;
    /**
     * 学校名称
     */
    private String name;
    /**
     * 学校id
     */
    private int school_id;

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    /**
     * Declared last but still the class's fixed serialization UID; changing it stops older
     * serialized instances from loading.
     */
    private static final long serialVersionUID = -5910188970719786156L;

}
