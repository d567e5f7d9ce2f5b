package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields to mark channel notices read.
 */
public class SetChannelNoticeAllReadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/channelAllRead";
    }
}
