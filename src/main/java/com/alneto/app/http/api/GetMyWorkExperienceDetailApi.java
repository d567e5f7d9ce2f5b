/*
 * Fetches one work experience entry by experience_id from the path in getApi; the id stays 0 until
 * setExperienceId is called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMyWorkExperienceDetailApi implements IRequestApi {

    /** 工作经验id */
    private int experience_id;

    public int getExperienceId() {
        return experience_id;
    }

    public GetMyWorkExperienceDetailApi setExperienceId(int experience_id) {
        this.experience_id = experience_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getMyExperienceDetail";
    }
}
