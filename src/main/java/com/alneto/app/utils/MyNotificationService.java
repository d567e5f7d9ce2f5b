/*
 * Turns a push message handed over as a JSON string into one system notification, replacing any
 * earlier one. onStartCommand parses the string into a UMessage, reports the previous message as
 * dismissed, then showNotification cancels the app's notifications, builds the new one and posts
 * it. Tapping or swiping the notification fires a broadcast to NotificationBroadcast that carries
 * the message's raw JSON and an action code. The static currentMessage is shared with
 * NotificationBroadcast: this class sets it on each display and the receiver clears it on a tap.
 */
package com.alneto.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alneto.app.R;
import com.umeng.message.UTrack;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class MyNotificationService extends Service {

    private final static String TAG = MyNotificationService.class.getName();


    /**
     * Message currently on screen, or null. It is static so NotificationBroadcast can reset it; a
     * non-null value makes the next arrival report this one as dismissed.
     */
    public static UMessage currentMessage = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // The default return value of onStartCommand lets the system restart the service with a
        // null intent, so there is nothing to show in that case.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        String UmengMsg = intent.getStringExtra("UmengMsg");

        try {

            // If the extra is not valid JSON the constructor throws and the catch below skips the
            // notification entirely.
            JSONObject umengMsgJson = new JSONObject(UmengMsg);

            UMessage msg = new UMessage(umengMsgJson);

            // This runs before showNotification, which cancels every notification; the message
            // being replaced is reported first.
            if(currentMessage != null)
            {
                //关闭上一条推送
                UTrack.getInstance().trackMsgDismissed(currentMessage);
            }

            showNotification(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage umsg)
    {
        // Seeded from nanoTime, so the id can be any int, negative included; it only has to be
        // passed back to notify.
        int id = new Random(System.nanoTime()).nextInt();

        currentMessage = umsg;
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // cancelAll removes every notification this app has posted, so at most one from this
            // service stays visible; a failure here is ignored and posting still goes ahead.
            nm.cancelAll();
        } catch (Exception e) {

        }
        Notification.Builder builder;
        // On API 26 and later a notification must name a channel, so the push library's default
        // channel supplies the id.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
        {
            NotificationChannel notificationChannel = UPushNotificationChannel.getDefaultMode(this);
            builder = new Notification.Builder(this, notificationChannel.getId());
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(umsg.title).setContentText(umsg.text)
                .setTicker(umsg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.umeng_push_notification_default_small_icon)
                .setAutoCancel(true);
        Notification notification = builder.getNotification();
        PendingIntent clickPendingIntent = createClickIntent(this, umsg);
        // deleteIntent fires when the user swipes the notification away and contentIntent fires on
        // a tap; both go to the same receiver with different action codes.
        notification.deleteIntent = createDismissIntent(this, umsg);
        notification.contentIntent = clickPendingIntent;

        nm.notify(id, notification);

        UTrack.getInstance().trackMsgShow(umsg, notification);
    }

    /**
     * Packs the raw message JSON and ACTION_CLICK into a broadcast for NotificationBroadcast,
     * which rebuilds the UMessage from that string.
     */
    public PendingIntent createClickIntent(Context context, UMessage msg) {

        Intent refreshIntent = new Intent();
        refreshIntent.setClass(context,NotificationBroadcast.class);
        refreshIntent.putExtra(NotificationBroadcast.EXTRA_MSG, msg.getRaw().toString());
        refreshIntent.putExtra(NotificationBroadcast.EXTRA_ACTION, NotificationBroadcast.ACTION_CLICK);

        // The request code is the current time cut down to an int; it only needs to differ from
        // the dismiss intent's code, which is this value plus one.
        return PendingIntent.getBroadcast(context,
                (int)System.currentTimeMillis(),refreshIntent,PendingIntent.FLAG_CANCEL_CURRENT);
    }
    public PendingIntent createDismissIntent(Context context, UMessage msg) {

        Intent refreshIntent = new Intent();
        refreshIntent.setClass(context,NotificationBroadcast.class);
        refreshIntent.putExtra(NotificationBroadcast.EXTRA_MSG, msg.getRaw().toString());
        refreshIntent.putExtra(NotificationBroadcast.EXTRA_ACTION, NotificationBroadcast.ACTION_DISMISS);

        // Extras do not count when the system matches PendingIntents, so the request code, one
        // higher than the click intent's, keeps FLAG_CANCEL_CURRENT from cancelling the click
        // intent.
        return PendingIntent.getBroadcast(context,
                (int)(System.currentTimeMillis() + 1),refreshIntent,PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
