package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Adds a skill of the user's own naming to the skill list; answers the skill (a listed one of the same name when there is one).
 */
public final class AddSkillApi implements IRequestApi {

    /**
     * The skill's name as typed; the field name is the parameter key.
     */
    private String name;

    public AddSkillApi setName(String value) {
        name = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/skill/add";
    }
}
