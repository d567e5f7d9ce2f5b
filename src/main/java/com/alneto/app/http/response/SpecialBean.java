/*
 * Serializable topic record: background image URL, description, id, title and total user count,
 * each with a plain getter and setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
 * member change alters it.
 */
public class SpecialBean  implements Serializable {
    /**
     * 专题背景图
     */
    private String bg_img_url;
    /**
     * 专题简介
     */
    private String description;
    /**
     * 专题id
     */
    private int special_id;
    /**
     * 专题标题
     */
    private String title;
    /**
     * 专题总人数
     */
    private int user_count;

    public String getBg_img_url() {
        return bg_img_url;
    }

    public String getDescription() {
        return description;
    }

    public int getSpecial_id() {
        return special_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The count is stored as given, and nothing rejects negative values.
     */
    public int getUser_count() {
        return user_count;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

}
