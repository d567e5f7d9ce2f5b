/*
 * Parameterless request for the left-side panel data; getApi's path is its only content.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * @desc  : 获取左侧栏信息
 */
public final class GetLeftInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/getLeftInfo";
    }
}
