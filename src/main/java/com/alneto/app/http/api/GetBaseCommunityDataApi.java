/*
 * Request with no parameters; only the community path returned by getApi identifies it.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetBaseCommunityDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/community/getJoinBaseList";
    }
}
