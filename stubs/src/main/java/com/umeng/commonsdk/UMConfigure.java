// Stand-in for the Umeng common SDK (com.umeng.umsdk:common UMConfigure): records the set-up calls.
package com.umeng.commonsdk;

import android.content.Context;

/** Remembers whether pre-init and init ran and with which app key; there is no vendor server. */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean sPreInit;
    private static volatile boolean sInit;
    private static volatile String sAppKey;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        if (appKey != null) {
            sAppKey = appKey;
        }
        sInit = true;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
