package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Adds a hobby of the user's own naming to the hobby list; answers the hobby (a listed one of the same name when there is one).
 */
public final class AddHobbyApi implements IRequestApi {

    /**
     * The hobby's name, sent under the field name as the parameter key.
     */
    private String name;

    public AddHobbyApi setName(String value) {
        name = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/hobby/add";
    }
}
