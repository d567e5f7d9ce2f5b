/*
 * A request with no parameters; all it defines is the path v2/settings/cancellation.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 账号注销
 */
public final class CancelAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/settings/cancellation";
    }
}
