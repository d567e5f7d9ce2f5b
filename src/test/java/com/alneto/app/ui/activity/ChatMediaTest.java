/*
 * Sends an image and a voice clip in the one-to-one chat and checks both reach the other side.
 * Each account gets an app token and IM credentials from the server; startAs switches the running
 * app to that account, stores the IM credentials before initSdk is called and sends the profile. A
 * opens a chat with B, picks a gallery image through the multimedia menu and records a 2.5 second
 * clip; the app is then started as B, whose chat must show both as received. B then plays the clip
 * and opens the image. Every chat screen built by chatWith is recorded so the @After method tears
 * it down.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.app.AppApplication;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contact.UserInfoManager;
import app.util.UserManager;

/** Images and voice clips in the 1:1 chat, from A's chat to B's. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends BackendTestCase {

    /**
     * Controllers built by chatWith in the current test; closeOpened destroys them and empties the
     * list after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static String[] account(String phone) {
        String token = signUp(phone);
        JsonObject yx = api("v2/yx/getToken", "{}", token).getAsJsonObject();
        // Index order is fixed: 0 is the app token, 1 the IM account id, 2 the IM token; startAs
        // and chatWith read them by these positions.
        return new String[]{token, yx.get("yx_accid").getAsString(), yx.get("yx_token").getAsString()};
    }

    /** The app started again as this account (IM sign-in kept, profile sent to IM). */
    private static void startAs(String[] a) {
        // The steps run in order: the app token is entered, the IM account and token are stored
        // before the SDK is initialized, and only then is the profile sent.
        enterApp(a[0]);
        UserManager.setNeAccount(a[1]);
        UserManager.setNeToken(a[2]);
        AppApplication.initSdk();
        UserInfoManager.getInstance().updateUserInfo(UserManager.getUserBean());
        idle();
    }

    private P2PChatActivity chatWith(String[] peer) {
        // The peer's user info is looked up in the IM SDK by its account id and passed as the
        // chat_user_info extra; setup() then takes the screen through create, start and resume.
        ActivityController<P2PChatActivity> c = Robolectric.buildActivity(P2PChatActivity.class,
                new Intent().putExtra("chat_user_info",
                        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).getUserInfo(peer[1])));
        opened.add(c);
        return c.setup().get();
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> c : opened) {
            // Pause, stop and destroy run in lifecycle order for each controller.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    private static MotionEvent touch(int action) {
        // A touch at (0, 0) with zero down and event times; only the action matters to the voice
        // button.
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    /** The message layouts of a chat, time tags left out. */
    private static List<Integer> kinds(RecyclerView list) {
        List<Integer> kinds = new ArrayList<>();
        // Item view types are layout ids here, so the result reads as the sequence of message
        // layouts, right for sent and left for received, with time separators skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != R.layout.item_msg_list_time) {
                kinds.add(list.getAdapter().getItemViewType(i));
            }
        }
        return kinds;
    }

    @Test
    public void aSendsAnImageAndAVoiceClipAndBSeesBoth() throws Exception {
        ImageSelectTest.setUpDevice();
        // The gallery then holds this single image, which becomes position 0 in the picker.
        ImageSelectTest.placeImage("pic.jpg", new byte[]{1, 2, 3});
        String[] b = account("13500000401");
        String[] a = account("13500000402");
        // B is started first so its profile has been sent to IM before A's chat looks B up by
        // account id.
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatWith(b);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The multimedia button opens a dialog whose first menu row leads to the image picker.
        click(chat, R.id.iv_multimedia);
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list);
        row(menu, 0).performClick();
        ImageSelectTest.pick(chat, 0);
        // The chat must hold exactly one sent image message.
        await(() -> kinds(list).equals(Arrays.asList(R.layout.item_msg_img_right)));

        click(chat, R.id.iv_voice_or_text);
        View voice = chat.findViewById(R.id.btn_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // Toasts are cleared so the null check below sees only toasts from the recording.
        org.robolectric.shadows.ShadowToast.reset();
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The button is held down for 2.5 s of main-looper time between the down and up events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        idle();
        // No toast may appear for a recording of this length.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The clip follows the image as a second sent message.
        await(() -> kinds(list).equals(Arrays.asList(R.layout.item_msg_img_right, R.layout.item_msg_audio_right)));

        startAs(b);
        P2PChatActivity peer = chatWith(a);
        RecyclerView got = peer.findViewById(R.id.recycler_view);
        await(() -> kinds(got).equals(Arrays.asList(R.layout.item_msg_img_left, R.layout.item_msg_audio_left)));
        int last = got.getAdapter().getItemCount() - 1;
        // The 2500 ms recording shows as 2.5 in the duration label.
        assertEquals("2.5‘", ((TextView) row(got, last).findViewById(R.id.tv_audio_time)).getText().toString());
        // B plays the clip and opens the image.
        java.io.File clip = app.util.AppPaths.getAudioDir(peer).listFiles()[0];
        // Registers the clip with the media player shadow as 2500 ms long with no preparation
        // delay, so playback can start.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(clip.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2500, 0));
        row(got, last).findViewById(R.id.layout_audio_msg).performClick();
        assertTrue(com.ezreal.audiorecordbutton.AudioPlayManager.isPlaying());
        // The row before the clip holds the image.
        row(got, last - 1).findViewById(R.id.iv_msg_img).performClick();
        next(peer, ImagePreviewActivity.class);
    }
}
