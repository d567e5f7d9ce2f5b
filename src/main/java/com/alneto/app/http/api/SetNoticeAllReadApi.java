package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields to mark all notices read.
 */
public final class SetNoticeAllReadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/allRead";
    }
}
