package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Feedback request carrying free text content.
 */
public final class SendFeedbackApi implements c_2 {

    private String content;

    public String getContent() {
        return content;
    }

    public SendFeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String a() {
        return "v2/setting/sendFeedback";
    }
}
