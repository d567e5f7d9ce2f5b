/*
 * Requests one page of explore communities, matched against a list of user tags, from the path in
 * getApi. Paging values are ints that stay 0 if unset. The tag list is an AddTagBean list that
 * stays null until setUserTagArr supplies one.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import com.alneto.app.http.response.AddTagBean;

import java.util.List;

/**
 * @desc  : 获取探索社群列表
 */
public final class GetExploreCommunityListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;
    /** 用户标签 */
    private List<AddTagBean> user_tag_arr;

    public int getPageIndex() {
        return page_index;
    }

    public GetExploreCommunityListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetExploreCommunityListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public List<AddTagBean> getUserTagArr() {
        return user_tag_arr;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list before sending
     * show up in the request.
     */
    public GetExploreCommunityListApi setUserTagArr(List<AddTagBean> user_tag_arr) {
        this.user_tag_arr = user_tag_arr;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/explore/getCommunityList";
    }
}
