/*
 * A parameterless request whose path, sms/getAreaCodeList, has no v2 prefix, unlike most paths
 * here.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取国家地区
 */
public final class GetAreaCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "sms/getAreaCodeList";
    }
}
