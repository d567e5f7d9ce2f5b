/*
 * A request to v2/location/getAllData with one int parent_id, which stays 0 unless setParentId is
 * called. The setter returns this.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取地区
 */
public final class GetAddressApi implements IRequestApi {

    private int parent_id;

    public int getParentId() {
        return parent_id;
    }

    public GetAddressApi setParentId(int parentId) {
        parent_id = parentId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/location/getAllData";
    }
}
