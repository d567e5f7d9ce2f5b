/*
 * A request to v2/avatar/getUrl with two int fields, size and type. Each is set through a setter
 * that returns this, and each stays 0 if it is never set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 默认头像
 */
public final class ChannelGetDefaultHeadApi implements IRequestApi {
    private int size;

    private int type;

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public ChannelGetDefaultHeadApi setSize(int size) {
        this.size = size;
        return this;
    }

    public ChannelGetDefaultHeadApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/avatar/getUrl";
    }
}
