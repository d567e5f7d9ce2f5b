/*
 * Has the same shape as the channel notice delete request, an int notice_id with a chaining
 * setter, but is sent to v2/notice/sysDel.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class DeleteSystemNoticeApi implements IRequestApi {

    private int notice_id;

    public int getNoticeId() {
        return notice_id;
    }

    public DeleteSystemNoticeApi setNoticeId(int noticeId) {
        notice_id = noticeId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/notice/sysDel";
    }
}
