package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Request with no fields for the system unread count.
 */
public class GetSystemUnreadCountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/notice/sysUnreadCount";
    }
}
