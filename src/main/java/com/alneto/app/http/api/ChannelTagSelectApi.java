/*
 * A request to v2/tags/getAllList with two string filters, cate and search_content. Each has a
 * getter and a chaining setter, and either stays null when its setter is not called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 标签选取
 */
public final class ChannelTagSelectApi implements IRequestApi {
    private String cate;
    private String search_content;

    public String getCate() {
        return cate;
    }

    public String getSearchContent() {
        return search_content;
    }

    public ChannelTagSelectApi setCate(String cate) {
        this.cate = cate;
        return this;
    }

    public ChannelTagSelectApi setSearchContent(String searchContent) {
        search_content = searchContent;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/tags/getAllList";
    }
}
