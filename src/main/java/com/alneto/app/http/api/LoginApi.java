package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class LoginApi implements IRequestApi {

    /** 区域标号 */
    private String area_code_id;
    /** 设备类型 */
    private String device_type = "1";
    /** 验证码 */
    private String code;
    /** 手机号码 */
    private String phone;
    /**
     * This class sets no range for it, and it defaults to 0 if setType is never called.
     */
    private int type;
    /** 友盟推送设备号 */
    private String umeng_device_token;

    public String getAreaCodeId() {
        return area_code_id;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public LoginApi setAreaCodeId(String areaCodeId) {
        area_code_id = areaCodeId;
        return this;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginApi setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Write-only here, since there is no matching getter.
     */
    public LoginApi setUmengDeviceToken(String umengDeviceToken) {
        umeng_device_token = umengDeviceToken;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/login";
    }
}
