// Stand-in for Umeng push (com.umeng.umsdk:push): result of PushAgent.register.
package com.umeng.message.api;

/** Told the device token after {@code PushAgent.register}, or why there is none. */
public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
