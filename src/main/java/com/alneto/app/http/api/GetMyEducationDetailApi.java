/*
 * Fetches one education entry by education_id from the path in getApi; the id stays 0 until
 * setEducationId is called.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMyEducationDetailApi implements IRequestApi {

    /** 学历id */
    private int education_id;

    public int getEducationId() {
        return education_id;
    }

    public GetMyEducationDetailApi setEducationId(int education_id) {
        this.education_id = education_id;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/getMyEducationDetail";
    }
}
