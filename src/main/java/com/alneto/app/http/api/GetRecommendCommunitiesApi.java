/*
 * Builds a paged request for recommended communities, matched against the hobby and skill id lists
 * the caller supplies. getApi gives the path the HTTP library sends the request to. The chained
 * setters fill the fields before the object is handed to that library.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 获取推荐社团列表
 */
public final class GetRecommendCommunitiesApi implements IRequestApi {
    /**
     * Stored by reference, not copied, so later edits to the caller's list are seen here. Stays
     * null until setHobbyIdArr is called.
     */
    private List<Integer> hobby_id_arr;
    private int page_index;
    private int page_size;
    private List<Integer> skill_id_arr;
    @Override
    public String getApi() {
        return "v2/community/getPerfectInfoRecommend";
    }

    public List<Integer> getHobbyIdArr() {
        return hobby_id_arr;
    }

    public int getPageIndex() {
        return page_index;
    }

    public int getPageSize() {
        return page_size;
    }

    public List<Integer> getSkillIdArr() {
        return skill_id_arr;
    }

    public GetRecommendCommunitiesApi setHobbyIdArr(List<Integer> hobbyIdArr) {
        hobby_id_arr = hobbyIdArr;
        return this;
    }

    public GetRecommendCommunitiesApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetRecommendCommunitiesApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetRecommendCommunitiesApi setSkillIdArr(List<Integer> skillIdArr) {
        skill_id_arr = skillIdArr;
        return this;
    }
}
