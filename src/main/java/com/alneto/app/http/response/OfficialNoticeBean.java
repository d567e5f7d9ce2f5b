/*
 * Serializable official notice record: creation time, description, cover image URL, read flag,
 * notice id, special id and title. Only special_id can be changed through a method; every other
 * field is exposed by a getter alone.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class OfficialNoticeBean implements Serializable {

    private static final long serialVersionUID = -1686862965118503005L;
    /**
     * 文章创建时间
     */
    private String create_time;
    /**
     * 档期推荐文章简介
     */
    private String description;
    /**
     * 档期推荐文章封面
     */
    private String img_url;
    /**
     * 是否已读
     */
    private int is_read;
    /**
     * 公告id
     */
    private int notice_id;
    /**
     * 专题id
     */
    private int special_id;
    /**
     * 档期推荐标题
     */
    private String title;

    public String getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * Read state is an int, not a boolean, and is returned unchanged.
     */
    public int getIs_read() {
        return is_read;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public int getSpecial_id() {
        return special_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Lets a caller point the notice at another special id after it is built.
     */
    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }
}
