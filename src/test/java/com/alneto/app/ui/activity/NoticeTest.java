/*
 * Drives the notice screens and the push path in Robolectric, checking each step against the
 * backend through the api helper. channelWithVisitor builds the notices the tests read: a channel
 * owned by the signed-in user, which a second account joins and likes. Each test signs in a fresh
 * number taken from the static counter and opens screens by clicks or launch. It then polls with
 * await until both the UI and the backend counts show the expected state. tapPush replays a push
 * by hand, service by service, up to the tap on the notification, and returns the activity intent
 * the tap starts.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.activity.notice.ChannelNoticeActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.alneto.app.utils.MyNotificationService;
import com.alneto.app.utils.NotificationBroadcast;
import com.alneto.app.utils.UmengNotificationService;
import com.google.gson.JsonElement;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Notices (hub, system and channel notices) and push messages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends BackendTestCase {

    /**
     * Shared by every test in the class and bumped on each use, so channel names, phone numbers
     * and push msg_ids never repeat within a run; the first signInApp in a run gets "13100000100".
     */
    private static int next = 100;

    /** The app's user owns a channel that another user joined and liked; returns the channel id. */
    private static int channelWithVisitor(String token) {
        // The counter makes the name unique (for example "观鸟101"), and the title reuses it with a
        // suffix.
        String name = "观鸟" + (next++);
        int channel = api("v2/channel/create", "{\"name\":\"" + name + "\",\"title\":\"" + name + "的频道\",\"content\":\"欢迎\","
                + "\"tag_arr\":[{\"id\":6}]}", token).getAsJsonObject().get("channel_id").getAsInt();
        // Visitors use the 13200000 prefix, so they never share a number with the 13100000 app
        // accounts even though both draw on the same counter.
        String visitor = signUp("13200000" + (next++));
        // Joining is one of the two channel notices the owner receives.
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + channel + "}", visitor);
        // Only the first page of 50 recommended posts is scanned. Every post of this channel found
        // there is liked, which gives the second channel notice.
        for (JsonElement post : api("v2/channel/getRecommendList", "{\"page_size\":50}", visitor).getAsJsonArray()) {
            if (post.getAsJsonObject().get("channel_id").getAsInt() == channel) {
                api("v2/channel/like", "{\"channel_post_id\":" + post.getAsJsonObject().get("channel_post_id").getAsLong() + "}", visitor);
            }
        }
        // Returned as an int; the tests compare it with the long "channelId" extra, which widens
        // it.
        return channel;
    }

    /**
     * A badge that is not VISIBLE reads as "", so a hidden unread count and an empty one look the
     * same to the awaits. The cast means only TextView ids may be passed.
     */
    private static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** The view in the row that takes the row's clicks (the adapter's item view inside the swipe wrapper). */
    private static View clickable(View view) {
        // Climbs from the given view, or returns it at once if it already has a listener, because
        // the title or label inside a swipe row has no listener of its own.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text matches.
     * contentEquals also matches styled CharSequence text. Returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hubCountsMatchTheNoticesHeldAndAllReadClearsThem() {
        String token = signInApp("13100000" + (next++));
        channelWithVisitor(token);
        MainActivity main = launch(MainActivity.class);
        View dot = main.findViewById(R.id.iv_notice_dot);
        // The red dot on the main screen must appear before the hub is opened, so the unread
        // counts are already on the backend.
        await(() -> dot.getVisibility() == View.VISIBLE);
        click(main, R.id.iv_notice);
        NoticeListActivity hub = next(main, NoticeListActivity.class);
        // One system notice plus two channel notices (the visitor's join and like from
        // channelWithVisitor).
        await(() -> "1".equals(text(hub.findViewById(R.id.tv_system_unread)))
                && "2".equals(text(hub.findViewById(R.id.tv_channel_unread))));
        row(hub.findViewById(R.id.recycler_view), 1);
        // Calls the title bar's right action directly, with a null view, to mark every notice
        // read.
        hub.onRightClick(null);
        // Both badges hide once the counts reach zero, so text returns "" for each.
        await(() -> text(hub.findViewById(R.id.tv_system_unread)).isEmpty()
                && text(hub.findViewById(R.id.tv_channel_unread)).isEmpty());
        // The backend total has to drop to 0 too, not just the badges.
        assertEquals(0, api("v2/notice/getAllUnreadCountV2", "{}", token).getAsJsonObject().get("total_count").getAsInt());
    }

    @Test
    public void openingASystemNoticeMarksItReadAndSwipeDeleteRemovesIt() {
        String token = signInApp("13100000" + (next++));
        NoticeListActivity hub = launch(NoticeListActivity.class);
        click(hub, R.id.v_system_notice);
        SystemNoticeActivity list = next(hub, SystemNoticeActivity.class);
        RecyclerView notices = list.findViewById(R.id.recycler_view);
        // The first row is the new account's system notice; clickable lifts the click from the
        // title to the row view that holds the listener.
        clickable(row(notices, 0).findViewById(R.id.tv_title)).performClick();
        SystemNoticeDetailActivity detail = next(list, SystemNoticeDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        await(() -> "欢迎来到 Alneto".contentEquals(title.getText()));
        // This endpoint replies with a bare number, not an object.
        await(() -> api("v2/notice/sysUnreadCount", "{}", token).getAsInt() == 0);

        // Delete is a text in the row's swipe menu, and the click goes to the nearest ancestor
        // with a listener.
        clickable(withText(row(notices, 0), list.getString(R.string.delete))).performClick();
        // The backend list and the adapter must both empty, so deletion is checked on both sides.
        await(() -> api("v2/notice/sysList", "{\"page_size\":20}", token).getAsJsonArray().size() == 0);
        await(() -> notices.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aChannelNoticeOpensItsChannelAndLongPressDeletesIt() {
        String token = signInApp("13100000" + (next++));
        int channel = channelWithVisitor(token);
        NoticeListActivity hub = launch(NoticeListActivity.class);
        click(hub, R.id.v_channel_notice);
        ChannelNoticeActivity list = next(hub, ChannelNoticeActivity.class);
        RecyclerView notices = list.findViewById(R.id.recycler_view);
        // Opening a channel notice starts the channel discussion screen; idle lets the click's
        // work run first.
        row(notices, 0).performClick();
        idle();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChannelDiscussDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(channel, opened.getLongExtra("channelId", 0));
        // Opening one of the two channel notices leaves 1 unread.
        await(() -> api("v2/notice/channelUnreadCount", "{}", token).getAsInt() == 1);

        // A long press brings up a confirm dialog, and its confirm button deletes the row.
        row(notices, 0).performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // Two notices less the one deleted leaves 1, on the backend and in the adapter.
        await(() -> api("v2/notice/getChannelNoticeList", "{\"page_size\":20}", token).getAsJsonArray().size() == 1);
        await(() -> notices.getAdapter().getItemCount() == 1);
    }

    /** Hands a push message to the app as the push channel does and taps the notification it shows. */
    private static Intent tapPush(String extra) {
        // Every start recorded by the Robolectric shadow is read from the application here.
        Application app = RuntimeEnvironment.getApplication();
        // Drains any earlier recorded activity starts, so the one read after the tap is the tap's
        // own.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // msg_id is made unique with the counter; the extra JSON chooses where the tap leads.
        PushAgent.getInstance(app).deliver("{\"msg_id\":\"m" + (next++) + "\",\"body\":{\"title\":\"Alneto\",\"text\":\"新消息\",\"ticker\":\"新消息\"},"
                + "\"extra\":" + extra + "}");
        // Robolectric only records started services, so each one is checked and then built and
        // started by hand, with startId 1.
        Intent toUmeng = shadowOf(app).getNextStartedService();
        assertEquals(UmengNotificationService.class.getName(), toUmeng.getComponent().getClassName());
        Robolectric.buildService(UmengNotificationService.class, toUmeng).create().startCommand(0, 1);
        Intent toShow = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), toShow.getComponent().getClassName());
        // This second service is the one that posts the notification to the NotificationManager.
        Robolectric.buildService(MyNotificationService.class, toShow).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(shown).getContentText().toString());
        // The tap is simulated by giving the PendingIntent's saved intent straight to the
        // broadcast receiver, not by sending the PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new NotificationBroadcast().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        return opened;
    }

    @Test
    public void aChannelPushOpensThatChannelAndANoticePushTheHub() {
        String token = signInApp("13100000" + (next++));
        int channel = api("v2/channel/create", "{\"name\":\"夜跑\",\"title\":\"夜跑的频道\",\"content\":\"欢迎\","
                + "\"tag_arr\":[{\"id\":6}]}", token).getAsJsonObject().get("channel_id").getAsInt();
        // Type "1" carries channel_id as a string and must open that channel's discussion with the
        // id as a long extra.
        Intent room = tapPush("{\"type\":\"1\",\"channel_id\":\"" + channel + "\"}");
        assertEquals(ChannelDiscussDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(channel, room.getLongExtra("channelId", 0));
        // Type "4" carries no target and opens the notice hub.
        Intent hub = tapPush("{\"type\":\"4\"}");
        assertEquals(NoticeListActivity.class.getName(), hub.getComponent().getClassName());
    }
}
