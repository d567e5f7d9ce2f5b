package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields; only the path matters.
 */
public final class GetMyAllTagApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/getMyAllTag";
    }
}
