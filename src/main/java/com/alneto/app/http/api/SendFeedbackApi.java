package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SendFeedbackApi implements IRequestApi {

    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Returns this; content stays null if this is never called.
     */
    public SendFeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/setting/sendFeedback";
    }
}
