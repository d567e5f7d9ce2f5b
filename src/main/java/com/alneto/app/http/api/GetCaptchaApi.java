/*
 * A request to sms/send, outside the v2 paths, that carries an area code id and a phone number,
 * both kept as strings. Each has a getter and a setter that returns this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取验证码
 */
public final class GetCaptchaApi implements IRequestApi {

    public String getAreaCodeId() {
        return area_code_id;
    }

    private String area_code_id;
    private String phone;

    @Override
    public String getApi() {
        return "sms/send";
    }

    public String getPhone() {
        return phone;
    }

    public GetCaptchaApi setAreaCodeId(String areaCodeId) {
        area_code_id = areaCodeId;
        return this;
    }

    public GetCaptchaApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
