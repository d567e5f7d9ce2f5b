/*
 * Sends experience_id to v2/user/delMyExperience; the setter returns the same object for chaining,
 * and the id stays 0 when never set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes one work experience of the signed-in user.
 */
public final class DeleteMyWorkExperienceApi implements IRequestApi {

    private int experience_id;

    public DeleteMyWorkExperienceApi setExperienceId(int value) {
        experience_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/delMyExperience";
    }
}
