/*
 * A paged, searchable request for v2/channel/getUserList. channel_id names the channel, page_index
 * and page_size select the slice, and search_content holds the search text. All four setters
 * return this, so a request can be built in one chain. channel_id is the only field without a
 * getter.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 用户列表
 */
public final class ChannelUserListApi implements IRequestApi {

    private long channel_id;
    private int page_index;

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSearchContent() {
        return search_content;
    }

    private int page_size;

    private String search_content;

    public ChannelUserListApi setChannelId(long channelId) {
        channel_id = channelId;
        return this;
    }

    public ChannelUserListApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public ChannelUserListApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public ChannelUserListApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/getUserList";
    }
}
