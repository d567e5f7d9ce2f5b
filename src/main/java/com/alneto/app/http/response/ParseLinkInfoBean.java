/*
 * Serializable result of parsing a link: preview title, description, image URL, result id, the URL
 * and a success flag, all with plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ParseLinkInfoBean implements Serializable {


    /**
     * 解析消息
     */
    private String og_description;
    /**
     * 解析结果id
     */
    private int og_id;
    /**
     * 解析封面
     */
    private String og_img_url;
    /**
     * 解析标题
     */
    private String og_title;
    /**
     * 是否解析成功
     */
    private boolean success;

    private String url;

    private static final long serialVersionUID = -3674141767191739517L;

    public String getOg_description() {
        return og_description;
    }

    /**
     * A primitive int, so an unset id reads 0; LinkBean stores the same kind of id as a nullable
     * Integer.
     */
    public int getOg_id() {
        return og_id;
    }

    public String getOg_img_url() {
        return og_img_url;
    }

    public String getOg_title() {
        return og_title;
    }

    /**
     * Defaults to false, so a result that was never given a value reads as a failed parse; check
     * it before relying on the og_ fields.
     */
    public boolean getSuccess() {
        return success;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
