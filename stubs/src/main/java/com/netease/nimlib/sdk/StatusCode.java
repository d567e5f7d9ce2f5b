// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): connection status.
package com.netease.nimlib.sdk;

/**
 * Only two states exist here; the SDK's StatusCode has more, such as connecting.
 */
public enum StatusCode {
    UNLOGIN(1),
    LOGINED(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
