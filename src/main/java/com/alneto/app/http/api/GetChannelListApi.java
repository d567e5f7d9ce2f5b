/*
 * A paged request for v2/channel/getMyChannelList that can narrow results by search text and by a
 * tag. The tag is a whole UserTagBean object here, whereas the explore-by-tag request sends an int
 * tag_id. Every field has a getter and a setter that returns this.
 */
package com.alneto.app.http.api;

import com.alneto.app.http.response.UserTagBean;
import com.hjq.http.config.IRequestApi;

/**
 * 我的频道列表
 */
public class GetChannelListApi implements IRequestApi {
    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSearchContent() {
        return search_content;
    }

    private int page_index;

    private int page_size;

    private String search_content;

    /**
     * Holds the bean reference passed to setTag, and is null when no tag has been set.
     */
    private UserTagBean tag;

    public UserTagBean getTag() {
        return tag;
    }

    public GetChannelListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetChannelListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetChannelListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    public GetChannelListApi setTag(UserTagBean tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getMyChannelList";
    }
}
