package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 拉取频道默认背景列表
 */
public final class ChannelGetDefaultBgListApi implements c_2 {

    /**
     * This request type carries no fields, so only the path is sent.
     */
    @Override
    public String a() {
        return "v2/channel/getRecommendBgImg";
    }
}
