// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): connection status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
