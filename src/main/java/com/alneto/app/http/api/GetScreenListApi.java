package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for the open-screen list.
 */
public final class GetScreenListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/open_screen/getList";
    }
}
