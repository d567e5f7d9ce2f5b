package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Saves one education entry of the signed-in user: an id of 0 or below adds a new entry, an existing id updates it.
 */
public final class AddOrUpdateMyEducationApi implements IRequestApi {

    /**
     * Left at 0 unless set, so a request without setEducationId adds a new entry rather than
     * updating one.
     */
    private int education_id;
    /**
     * These three ids stay 0 when not set.
     */
    private int school_id;
    private int major_id;
    private int degree_id;

    public AddOrUpdateMyEducationApi setEducationId(int value) {
        education_id = value;
        return this;
    }

    public AddOrUpdateMyEducationApi setSchoolId(int value) {
        school_id = value;
        return this;
    }

    public AddOrUpdateMyEducationApi setMajorId(int value) {
        major_id = value;
        return this;
    }

    public AddOrUpdateMyEducationApi setDegreeId(int value) {
        degree_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/addOrUpdateMyEducation";
    }
}
