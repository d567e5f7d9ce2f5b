package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields to delete all channel notices.
 */
public class SetChannelNoticeAllDeleteApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/channelAllDel";
    }
}
