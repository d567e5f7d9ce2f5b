/*
 * Requests one page of comments for a single post from the path that getApi returns. The post id
 * and the paging values are plain int fields filled by chained setters. Any field left unset stays
 * 0 rather than being absent.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetCommentListApi implements IRequestApi {

    /** 帖子id */
    private int post_id;
    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;

    public int getPostId() {
        return post_id;
    }

    /**
     * Returns this so the post id and paging setters can be chained on one instance.
     */
    public GetCommentListApi setPostId(int post_id) {
        this.post_id = post_id;
        return this;
    }

    public int getPageIndex() {
        return page_index;
    }

    public GetCommentListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetCommentListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/comment/getList";
    }
}
