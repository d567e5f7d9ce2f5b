package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 获取地区
 */
public final class GetAddressApi implements c_2 {

    /**
     * This is 0 if setParentId is never called, and the value is not checked.
     */
    private int parent_id;

    public int getParentId() {
        return parent_id;
    }

    public GetAddressApi setParentId(int parentId) {
        parent_id = parentId;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/location/getAllData";
    }
}
