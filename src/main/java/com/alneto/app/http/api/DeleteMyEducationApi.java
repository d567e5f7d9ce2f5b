package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes one education entry of the signed-in user.
 */
public final class DeleteMyEducationApi implements IRequestApi {

    /**
     * Sent as education_id, and 0 if setEducationId is never called.
     */
    private int education_id;

    public DeleteMyEducationApi setEducationId(int value) {
        education_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/delMyEducation";
    }
}
