/*
 * Requests one page of the user's work experience entries from the path in getApi. The page index
 * and page size are ints set through setters that return this, and each stays 0 if unset.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMyWorkExperienceListApi implements IRequestApi {

    /** 页面索引 */
    private int page_index;
    /** 分页大小 */
    private int page_size;

    public int getPageIndex() {
        return page_index;
    }

    public GetMyWorkExperienceListApi setPageIndex(int page_index) {
        this.page_index = page_index;
        return this;
    }

    public int getPageSize() {
        return page_size;
    }

    public GetMyWorkExperienceListApi setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getMyExperience";
    }
}
