package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Saves one work experience of the signed-in user (company name and position): an id of 0 or below adds a new entry, an existing id updates it.
 */
public final class AddOrUpdateMyWorkExperienceApi implements IRequestApi {

    /**
     * Left at 0 unless set, so leaving out setExperienceId adds a new entry.
     */
    private int experience_id;
    /**
     * This is the company name, sent as name.
     */
    private String name;
    private String position;

    public AddOrUpdateMyWorkExperienceApi setExperienceId(int value) {
        experience_id = value;
        return this;
    }

    public AddOrUpdateMyWorkExperienceApi setName(String value) {
        name = value;
        return this;
    }

    public AddOrUpdateMyWorkExperienceApi setPosition(String value) {
        position = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/addOrUpdateMyExperience";
    }
}
