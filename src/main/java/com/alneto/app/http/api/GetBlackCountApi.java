/*
 * A parameterless request; the only thing it defines is the path v2/user/getMyBlockUserCount.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取加入用户黑名单人数
 */
public final class GetBlackCountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/getMyBlockUserCount";
    }
}
