/*
 * Asks for an export of the registered users of one activity, from the path in getApi. It carries
 * the activity id and a list of integer user ids. Both are set through chained setters.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * @desc  : 导出报名用户接口
 */
public final class GetExportRegistrationUserApi implements IRequestApi {

    /** 活动id */
    private int post_activity_id;
    /** 用户id列表 */
    private List<Integer> user_id_arr;

    public int getPostActivityId() {
        return post_activity_id;
    }

    public GetExportRegistrationUserApi setPostActivityId(int post_activity_id) {
        this.post_activity_id = post_activity_id;
        return this;
    }



    public List<Integer> getUserIdArr() {
        return user_id_arr;
    }

    /**
     * The list is kept by reference; until set, user_id_arr is null.
     */
    public GetExportRegistrationUserApi setUserIdArr(List<Integer> user_id_arr) {
        this.user_id_arr = user_id_arr;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/post_activity/getActivityUserFileUrl";
    }
}
