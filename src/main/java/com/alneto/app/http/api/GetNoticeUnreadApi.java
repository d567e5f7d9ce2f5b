package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for the unread counts of all notices.
 */
public final class GetNoticeUnreadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/getAllUnreadCountV2";
    }
}
