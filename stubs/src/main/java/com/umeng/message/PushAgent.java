// Stand-in for Umeng push (com.umeng.umsdk:push): the push client. There is no push server.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.api.UPushRegisterCallback;

/**
 * Records app starts and hands out a device token only when a test has set one with
 * {@link #setTestDeviceToken(String)}; otherwise {@link #register} reports a failure. Pushed
 * messages reach the app only through {@link #deliver(String)}.
 */
public final class PushAgent {

    private static PushAgent sInstance;
    private static volatile String sDeviceToken;

    private final Context mContext;
    private int mAppStartCount;
    private Class<? extends UmengMessageService> mService;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    /** Marks that the app was opened (the real SDK reports this for its launch statistics). */
    public synchronized void onAppStart() {
        mAppStartCount++;
    }

    /** Gives the callback the device token, or a failure when none has been set. */
    public void register(UPushRegisterCallback callback) {
        String token = sDeviceToken;
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onFailure("-1", "no push server in this build");
        } else {
            callback.onSuccess(token);
        }
    }

    /** The app's service that is handed each pushed message (UmengMessageService subclass). */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> service) {
        mService = service;
    }

    /**
     * Hands a pushed message (the Umeng message JSON) to the registered service, as the push
     * channel does when a message arrives: the service is started with the JSON in "body".
     * Returns false when no service is registered.
     */
    public boolean deliver(String messageJson) {
        if (mService == null) {
            return false;
        }
        Intent intent = new Intent(mContext, mService);
        intent.putExtra("body", messageJson);
        mContext.startService(intent);
        return true;
    }

    /** Sets the device token that {@link #register} hands out (for tests); null clears it. */
    public static void setTestDeviceToken(String token) {
        sDeviceToken = token;
    }
}
