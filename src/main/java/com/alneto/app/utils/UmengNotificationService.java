/*
 * Receives raw push messages from the push library and forwards the "body" string to
 * MyNotificationService, which builds and shows the notification.
 */
package com.alneto.app.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(final Context context, Intent intent) {
        Log.i("UMNotificationService", "onMessage");
        try {
            // The body is passed on unchanged; parsing and any failure from it happen in
            // MyNotificationService.
            String UmengMsg = intent.getStringExtra("body");

            Intent i = new Intent();
            i.setClass(context, MyNotificationService.class);
            i.putExtra("UmengMsg", UmengMsg);
            context.startService(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
