package com.alneto.app.http.response;

import com.hjq.http.config.IRequestApi;

/**
 * Request description, not a response bean; getApi() supplies the path relative to the base URL.
 */
public class SetChannelNoticeReadApi implements IRequestApi {

    private int notice_id;

    @Override
    public String getApi() {
        return "v2/notice/channelRead";
    }

    public int getNoticeId() {
        return notice_id;
    }

    /**
     * Returns this so calls can be chained while building the request.
     */
    public SetChannelNoticeReadApi setNoticeId(int notice_id) {
        this.notice_id = notice_id;
        return this;
    }
}
