// Stand-in for Umeng push (com.umeng.umsdk:push): the service that receives pushed messages.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Subclasses get each start intent (the message JSON in the "body" extra) in
 * {@link #onMessage(Context, Intent)}, called on the thread that starts the service. Nothing
 * starts it here except code or tests that deliver a message themselves.
 */
public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
