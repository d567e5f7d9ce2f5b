/*
 * Requests one page of communities the user created or joined, filtered by search text, from the
 * path in getApi. The page index, page size and type are ints that stay 0 until set. The search
 * text is a String that stays null until set. All four setters return this, so one chain builds
 * the full request.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMyJoinedOrCreatedCommunityListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;
    /** 搜索内容 */
    private String search_content;
    /** 类型：创建或加入 */
    private int type;

    public int getPageIndex() {
        return page_index;
    }

    public GetMyJoinedOrCreatedCommunityListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetMyJoinedOrCreatedCommunityListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public String getSearchContent() {
        return search_content;
    }

    public GetMyJoinedOrCreatedCommunityListApi setSearchContent(String search_content) {
        this.search_content = search_content;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * The type int chooses between the created and the joined list; it is stored unchecked, so any
     * int value passes through.
     */
    public GetMyJoinedOrCreatedCommunityListApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/getMyCreateOrJoin";
    }
}
