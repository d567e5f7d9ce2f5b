package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetStudentCardApi implements IRequestApi {

    private String student_card_img_url;

    public String getStudentCardImgUrl() {
        return student_card_img_url;
    }

    /**
     * Returns this so it can be chained; the URL stays null if this is never called.
     */
    public SetStudentCardApi setStudentCardImgUrl(String studentCardImgUrl) {
        student_card_img_url = studentCardImgUrl;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/setStudentCardImgUrl";
    }
}
