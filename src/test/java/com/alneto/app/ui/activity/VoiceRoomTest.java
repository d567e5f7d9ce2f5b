/*
 * Tests the voice room with two accounts. One joins from outside through backend calls and
 * RtcRooms, and the other enters through the channel room screen in Robolectric. user signs up an
 * account, fetches its IM credentials and names its IM profile. onApp makes an account the app's
 * current backend and IM user and grants the microphone permission. RtcRooms both acts for the
 * outside member and reports who is in a room. After each test the opened activities are destroyed
 * and the media kit disconnects.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.standin.RtcRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.UserManager;

/** A channel's voice room: two users in it, mute, leave, and a room the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest extends BackendTestCase {

    /**
     * Phone-number suffix, incremented for each account, so every call to user signs up a new
     * number.
     */
    private static int next = 100;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** An account: its backend token and IM account, with its IM profile named. */
    private static final class User {
        String token;
        String accid;
        String yxToken;
        String name;
    }

    /**
     * updateUserInfo takes no account argument, so imAs runs first and the name goes to this user.
     * The last user created stays logged in to IM until onApp switches accounts.
     */
    private static User user(String name) {
        User u = new User();
        u.token = signUp("13500000" + (next++));
        JsonObject yx = api("v2/yx/getToken", "{}", u.token).getAsJsonObject();
        u.accid = yx.get("yx_accid").getAsString();
        u.yxToken = yx.get("yx_token").getAsString();
        u.name = name;
        imAs(u);
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        fields.put(UserInfoFieldEnum.Name, name);
        NIMClient.getService(UserService.class).updateUserInfo(fields);
        return u;
    }

    /**
     * Stores accid in UserManager and logs the IM client in with the matching credentials.
     */
    private static void imAs(User u) {
        UserManager.setNeAccount(u.accid);
        NIMClient.getService(AuthService.class).login(new LoginInfo(u.accid, u.yxToken));
    }

    /** u is on the app (backend and IM), with the microphone permission granted. */
    private static void onApp(User u) {
        enterApp(u.token);
        imAs(u);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The name is inserted into the JSON text as it is, and the names used here contain no quotes
     * or backslashes.
     */
    private static long channel(User owner, String name) {
        return api("v2/channel/create", "{\"name\":\"" + name + "\",\"title\":\"" + name + "\",\"content\":\"hi\"}",
                owner.token).getAsJsonObject().get("channel_id").getAsLong();
    }

    /** Another device: u enters the channel and its voice room; returns {serverId, rtcChannelId}. */
    private static long[] joinVoice(User u, long channelId) {
        // The member enters the message channel first. The voice-room call then returns the server
        // id and RTC channel id used to join, and the refused-room test shows the backend refusing
        // a user who skipped the channel step.
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + channelId + "}", u.token);
        JsonObject room = api("v2/channel/inRtcChannel", "{\"channel_id\":" + channelId + "}", u.token).getAsJsonObject();
        long[] ids = {room.get("yx_server_id").getAsLong(), room.get("yx_rtc_channel_id").getAsLong()};
        RtcRooms.join(ids[0], ids[1], u.accid);
        return ids;
    }

    private <A extends Activity> A open(Class<A> clazz, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(clazz, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The signed-in user opens the channel room and taps its voice button. */
    private VoiceRoomActivity enterFromChannelRoom(long channelId) {
        // This screen gets the id under the channelId extra, while the tests that open
        // VoiceRoomActivity directly use id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDiscussDetailActivity.class);
        intent.putExtra("channelId", channelId);
        ChannelDiscussDetailActivity room = open(ChannelDiscussDetailActivity.class, intent);
        click(room, R.id.channel_voice_text);
        return next(room, VoiceRoomActivity.class);
    }

    private static RecyclerView grid(Activity voice) {
        return voice.findViewById(R.id.rv_voice);
    }

    /**
     * Reads each grid cell's name label in adapter order.
     */
    private static List<String> names(Activity voice) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(voice).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid(voice), i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static int micIcon(Activity voice, int position) {
        ImageView icon = row(grid(voice), position).findViewById(R.id.voice_state);
        // Returns the drawable resource id the icon was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Ends the opened activities and disconnects the media kit, then idles so queued callbacks run
     * before the next test.
     */
    @After
    public void leaveRtc() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        QChatMediaKit.getInstance().disConnect(null);
        idle();
    }

    @Test
    public void twoUsersSeeEachOtherInTheGrid() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice one");
        // Bo is in the room before Al arrives, so both the grid and RtcRooms list Bo first and Al
        // second.
        long[] ids = joinVoice(bo, channelId);
        onApp(al);
        VoiceRoomActivity voice = enterFromChannelRoom(channelId);
        await(() -> grid(voice).getAdapter().getItemCount() == 2);
        assertEquals(List.of("Bo", "Al"), names(voice));
        assertEquals("2", ((TextView) voice.findViewById(R.id.tv_user_count)).getText().toString());
        assertEquals(List.of(bo.accid, al.accid), RtcRooms.accounts(ids[0], ids[1]));
    }

    @Test
    public void mutingShowsOnTheOtherSide() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice two");
        long[] ids = joinVoice(bo, channelId);
        onApp(al);
        VoiceRoomActivity voice = enterFromChannelRoom(channelId);
        await(() -> grid(voice).getAdapter().getItemCount() == 2);

        RtcRooms.setMuted(ids[0], ids[1], bo.accid, true);
        // Row 0 is Bo, and his icon follows the mute state that RtcRooms sets from outside.
        await(() -> micIcon(voice, 0) == R.drawable.close_microphone_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // volume reports keep it muted
        assertEquals(R.drawable.close_microphone_1, micIcon(voice, 0));
        RtcRooms.setMuted(ids[0], ids[1], bo.accid, false);
        await(() -> micIcon(voice, 0) == R.drawable.open_microphone_1);

        // Al's own microphone button mutes him in the room and switches the button to the closed
        // drawable, and a second tap unmutes him.
        click(voice, R.id.iv_microphone);
        await(() -> RtcRooms.isMuted(ids[0], ids[1], al.accid));
        assertEquals(R.drawable.close_microphone, shadowOf(((ImageView) voice.findViewById(R.id.iv_microphone))
                .getDrawable()).getCreatedFromResId());
        click(voice, R.id.iv_microphone);
        await(() -> !RtcRooms.isMuted(ids[0], ids[1], al.accid));

        // The receiver button turns the speakerphone off and shows the closed-receiver drawable.
        click(voice, R.id.iv_receiver);
        assertFalse(QChatMediaKit.getInstance().getRTCChannelRoomController().isSpeakerphoneOn());
        assertEquals(R.drawable.close_receiver, shadowOf(((ImageView) voice.findViewById(R.id.iv_receiver))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void repeatedReactionsCountUpToThree() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice six");
        joinVoice(bo, channelId);
        onApp(al);
        VoiceRoomActivity voice = enterFromChannelRoom(channelId);
        // Four taps show x3, because the count stops at three.
        for (int i = 0; i < 4; i++) {
            click(voice, R.id.v_smile);
        }
        assertEquals("x3", ((TextView) voice.findViewById(R.id.smile_num)).getText().toString());
        // A different reaction starts its own count at x1 and clears the smile count.
        click(voice, R.id.v_flower);
        assertEquals("x1", ((TextView) voice.findViewById(R.id.flower_num)).getText().toString());
        assertEquals("", ((TextView) voice.findViewById(R.id.smile_num)).getText().toString());
    }

    @Test
    public void leavingRemovesTheMember() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice three");
        long[] ids = joinVoice(bo, channelId);
        onApp(al);
        VoiceRoomActivity voice = enterFromChannelRoom(channelId);
        await(() -> grid(voice).getAdapter().getItemCount() == 2);

        // Bo leaving from outside shrinks the grid to Al alone.
        RtcRooms.leave(ids[0], ids[1], bo.accid);
        await(() -> grid(voice).getAdapter().getItemCount() == 1);
        assertEquals(List.of("Al"), names(voice));

        // Closing the room takes Al out of RTC as well, so the room ends up empty.
        click(voice, R.id.close_voice);
        await(voice::isFinishing);
        assertTrue(RtcRooms.accounts(ids[0], ids[1]).isEmpty());
        // LeaveVoiceRoomApi reached the backend: Bo re-entering finds only himself in the room.
        assertEquals(1, api("v2/channel/inRtcChannel", "{\"channel_id\":" + channelId + "}", bo.token)
                .getAsJsonObject().get("user_count").getAsInt());
    }

    @Test
    public void aRefusedRoomShowsTheBackendsMessage() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice four");
        onApp(al);
        // Al never entered the channel, so opening the voice room directly is refused. The
        // backend's message appears as a toast, the screen stays open and no media connection is
        // made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomActivity.class);
        intent.putExtra("id", channelId);
        VoiceRoomActivity voice = open(VoiceRoomActivity.class, intent);
        assertEquals("请先加入频道", awaitToast());
        assertFalse(voice.isFinishing());
        assertFalse(QChatMediaKit.getInstance().isConnected());
    }

    @Test
    public void withoutTheMicrophonePermissionNothingIsJoined() {
        User bo = user("Bo");
        User al = user("Al");
        long channelId = channel(bo, "Voice five");
        long[] ids = joinVoice(bo, channelId);
        onApp(al);
        // RECORD_AUDIO is denied after onApp granted it, so the room must keep only Bo.
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomActivity.class);
        intent.putExtra("id", channelId);
        open(VoiceRoomActivity.class, intent);
        idle();
        assertEquals(List.of(bo.accid), RtcRooms.accounts(ids[0], ids[1]));
    }
}
