package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 获取推荐用户列表
 */
public final class GetRecommendUsersApi implements IRequestApi {
    /**
     * Same shape as the community recommendation request, but aimed at the friend path. The two id
     * lists and the paging values are held as given, and each setter returns this so that all four
     * can be chained.
     */
    private List<Integer> hobby_id_arr;
    /**
     * Left at 0 unless setPageIndex is called. A primitive int cannot be null, so an unset page
     * cannot be told apart from page 0.
     */
    private int page_index;
    private int page_size;
    private List<Integer> skill_id_arr;
    @Override
    public String getApi() {
        return "v2/friend/getPerfectInfoRecommend";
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

    public GetRecommendUsersApi setHobbyIdArr(List<Integer> hobbyIdArr) {
        hobby_id_arr = hobbyIdArr;
        return this;
    }

    public GetRecommendUsersApi setPageIndex(int pageIndex) {
        page_index = pageIndex;
        return this;
    }

    public GetRecommendUsersApi setPageSize(int pageSize) {
        page_size = pageSize;
        return this;
    }

    public GetRecommendUsersApi setSkillIdArr(List<Integer> skillIdArr) {
        skill_id_arr = skillIdArr;
        return this;
    }
}
