package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class VerifyCaptchaApi implements IRequestApi {

    /** 区域标号 */
    private String area_code_id;
    /** 手机号码 */
    private String phone;
    /** 验证码 */
    private String sms_code;

    public String getAreaCodeId() {
        return area_code_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return sms_code;
    }

    /**
     * Each setter returns this, so all three values can be set in one chain; any that is never set
     * stays null.
     */
    public VerifyCaptchaApi setAreaCodeId(String areaCodeId) {
        area_code_id = areaCodeId;
        return this;
    }

    public VerifyCaptchaApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Holds the SMS code as a String, so any leading zeros are kept.
     */
    public VerifyCaptchaApi setSmsCode(String smsCode) {
        sms_code = smsCode;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/setPwdVerifySms";
    }
}
