/*
 * Parameterless request carrying only the degree-list path from getApi.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetDegreeListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/degree/getList";
    }
}
