package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for hot search history.
 */
public final class GetSearchFindApi implements IRequestApi {


    @Override
    public String getApi() {
        return "v2/search/getHotSearchHistory";
    }
}
