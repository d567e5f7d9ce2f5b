/*
 * Reports a post, carrying a report type, free-text content and optional image URLs. Each setter
 * stores its argument directly and returns this for chaining.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;

/**
 * 举报动态
 */
public final class ReportPostApi implements IRequestApi {
    private String content;
    /**
     * Held as the caller's ArrayList itself, not a copy, so it should not be changed after the
     * request is sent. Null when no images are set.
     */
    private ArrayList<String> img_url_arr;
    private int post_id;
    /**
     * Bare int category with no validation here. It is 0 until setType is called.
     */
    private int type;
    @Override
    public String getApi() {
        return "v2/posts/sendReport";
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImgUrlArr() {
        return img_url_arr;
    }

    public int getPostId() {
        return post_id;
    }

    public int getType() {
        return type;
    }

    public ReportPostApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ReportPostApi setImgUrlArr(ArrayList<String> imgUrlArr) {
        img_url_arr = imgUrlArr;
        return this;
    }

    public ReportPostApi setPostId(int postId) {
        post_id = postId;
        return this;
    }

    public ReportPostApi setType(int type) {
        this.type = type;
        return this;
    }
}
