package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields; the caller decides when it is sent.
 */
public final class HeartApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/heart";
    }
}
