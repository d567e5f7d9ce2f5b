package com.alneto.app.http.api;

import b.m.d.i.c_2;

/**
 * @desc  : 获取在线状态
 */
public final class GetOnlineStateApi implements c_2 {

    /** 云信id */
    private String accid;

    /**
     * Returns null until setAccid is called.
     */
    public String getAccid() {
        return accid;
    }

    /**
     * Accepts null or empty strings unchanged and returns this.
     */
    public GetOnlineStateApi setAccid(String accid) {
        this.accid = accid;
        return this;
    }

    /**
     * Returns a fixed relative path.
     */
    @Override
    public String a() {
        return "v2/friend/getOnlineStateByYxAccid";
    }
}
