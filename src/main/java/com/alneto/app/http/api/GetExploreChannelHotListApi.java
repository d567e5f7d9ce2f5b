package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 热门频道列表
 */
public final class GetExploreChannelHotListApi implements c_2 {

    @Override
    public String a() {
        // This request type carries no fields, so only the path is sent.
        return "v2/explore/hotChannelList";
    }
}
