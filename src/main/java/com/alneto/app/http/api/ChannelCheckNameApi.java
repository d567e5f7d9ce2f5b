/*
 * A request that carries one name string to v2/channel/checkName. The setter returns this, so a
 * name can be set inline while building.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 检查频道名称可用
 */
public final class ChannelCheckNameApi implements IRequestApi {

    private String name;

    public String getName() {
        return name;
    }

    public ChannelCheckNameApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/channel/checkName";
    }
}
