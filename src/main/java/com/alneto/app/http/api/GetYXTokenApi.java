package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for a token.
 */
public final class GetYXTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/yx/getToken";
    }
}
