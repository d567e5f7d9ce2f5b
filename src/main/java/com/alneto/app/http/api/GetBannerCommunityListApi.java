/*
 * Describes a paged request for the communities attached to one banner, sent to the relative path
 * that getApi returns. Callers fill the three int fields through setters that each return this, so
 * one chain builds the whole request.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取详情社群列表
 */
public final class GetBannerCommunityListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;
    /** banner id */
    private int banner_id;

    public int getPageIndex() {
        return page_index;
    }

    public GetBannerCommunityListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetBannerCommunityListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public int getBannerId() {
        return banner_id;
    }

    /**
     * An unset banner_id stays 0, since an int field has no empty state, so set it before the
     * request is sent.
     */
    public GetBannerCommunityListApi setBannerId(int banner_id) {
        this.banner_id = banner_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/explore/getBannerCommunityList";
    }
}
