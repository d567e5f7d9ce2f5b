package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields; the path has no "v2/" prefix, unlike most others.
 */
public final class GetSTSApi implements IRequestApi {

    @Override
    public String getApi() {
        return "oss/getSTS";
    }
}
