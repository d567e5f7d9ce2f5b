package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields to mark all system notices read.
 */
public class SetSystemNoticeAllReadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/sysAllRead";
    }
}
