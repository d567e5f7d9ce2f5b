/*
 * Handles taps and swipe-aways on notifications posted by MyNotificationService. The intent
 * carries the message JSON and an action code. A tap clears MyNotificationService.currentMessage
 * and opens a screen chosen by the message's "type" extra. A swipe reports the message as
 * dismissed. Any parse or launch failure is caught and only printed.
 */
package com.alneto.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {
    private static final String LOG_TAG = "zzyzzy";

    public static final String EXTRA_MSG = "MSG";
    public static final String EXTRA_ACTION = "ACTION";

    /**
     * Default when the intent has no action extra; it matches neither branch, so the message is
     * only logged.
     */
    public static final int ACTION_NONE = -1;
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras are written by createClickIntent and createDismissIntent in
        // MyNotificationService.
        String UmengMsg = intent.getStringExtra(NotificationBroadcast.EXTRA_MSG);
        int action = intent.getIntExtra(NotificationBroadcast.EXTRA_ACTION, NotificationBroadcast.ACTION_NONE);

        try {


            JSONObject umengMsgJson = new JSONObject(UmengMsg);

            UMessage msg = new UMessage(umengMsgJson);


            Log.i(LOG_TAG, msg.toString());

            if(action ==  NotificationBroadcast.ACTION_CLICK)
            {
                Log.i(LOG_TAG, "click notification");
                // Clearing it stops the next incoming push from reporting this tapped message as
                // dismissed.
                MyNotificationService.currentMessage = null;
                
                String type = msg.extra.get("type");
                String channelId = msg.extra.get("channel_id");

                // Types "1" to "3" reuse the received intent, so its MSG and ACTION extras travel
                // to the activity as well. A missing or non-numeric channel_id throws in
                // parseLong, and the catch below means no screen opens. Type "4" opens the notice
                // list, and any other type opens nothing.
                if("1".equals(type) || "2".equals(type) || "3".equals(type))
                {
                    //跳转聊天界面
                    intent.setClass(context,ChannelDiscussDetailActivity.class);
                    intent.putExtra("channelId",Long.parseLong(channelId));
                    // A receiver has no activity task of its own, so the activity must be started
                    // in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                if("4".equals(type))
                {
                    //跳转通知列表界面
                    Intent noticeIntent = new Intent(context, NoticeListActivity.class);
                    noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(noticeIntent);
                }

            }

            if(action ==  NotificationBroadcast.ACTION_DISMISS)
            {
                Log.i(LOG_TAG, "dismiss notification");
                UTrack.getInstance().trackMsgDismissed(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
