// Stand-in for Umeng push (com.umeng.umsdk:push): the default notification channel.
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Creates (once) and returns the channel push notifications are posted on. Android 8+ only. */
public final class UPushNotificationChannel {

    public static final String DEFAULT_CHANNEL_ID = "upush_default";
    private static final String DEFAULT_CHANNEL_NAME = "Push";

    private UPushNotificationChannel() {
    }

    public static NotificationChannel getDefaultMode(Context context) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm != null ? nm.getNotificationChannel(DEFAULT_CHANNEL_ID) : null;
        if (channel == null) {
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
        return channel;
    }
}
