/*
 * Parameterless request that names only the path listing state tags.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetStateTagApi implements IRequestApi {
    @Override
    public String getApi() {
        return "v2/state_tag/getList";
    }
}
