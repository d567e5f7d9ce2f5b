package com.alneto.app.http.api;

import f.m.d.i.c_2;

/**
 * 默认头像
 */
public final class ChannelGetDefaultHeadApi implements c_2 {
    /**
     * Both size and type default to 0 if their setters are not called.
     */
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

    /**
     * This returns this, so it can be chained with setSize.
     */
    public ChannelGetDefaultHeadApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String a() {
        // The path is relative and has no leading slash.
        return "v2/avatar/getUrl";
    }
}
