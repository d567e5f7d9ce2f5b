package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 获取国家地区
 */
public final class GetAreaCodeApi implements c_2 {

    @Override
    public String a() {
        // This path has no "v2/" prefix, unlike most of the others.
        return "sms/getAreaCodeList";
    }
}
