package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for the user's own search history.
 */
public final class GetSearchHistoryApi implements IRequestApi {


    @Override
    public String getApi() {
        return "v2/search/getMySearchHistory";
    }
}
