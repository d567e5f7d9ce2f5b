package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * Sets the student card image by url, given as a string.
 */
public final class SetStudentCardApi implements c_2 {

    private String student_card_img_url;

    public String getStudentCardImgUrl() {
        return student_card_img_url;
    }

    public SetStudentCardApi setStudentCardImgUrl(String studentCardImgUrl) {
        student_card_img_url = studentCardImgUrl;
        return this;
    }

    @Override
    public String a() {
        return "v2/user/setStudentCardImgUrl";
    }
}
