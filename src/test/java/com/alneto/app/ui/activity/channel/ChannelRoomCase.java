package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.UserManager;

/** Channel tests' accounts (backend and IM), channels and the channel room. */
abstract class ChannelRoomCase extends BackendTestCase {

    /**
     * Phone numbers run 13400000100, 13400000101, and so on. The counter is static, so it keeps
     * counting across tests in one run. From 1000 onward the number gains a digit.
     */
    private static int next = 100;
    /**
     * Controllers built by open(); closeOpened() tears them down after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    static final class User {
        String token;
        String accid;
        String yxToken;
        String name;
    }

    /** An account with its IM profile named; the IM is signed in as it. */
    static User user(String name) {
        User u = new User();
        u.token = signUp("13400000" + (next++));
        // The backend issues the IM account id and token for this user.
        JsonObject yx = api("v2/yx/getToken", "{}", u.token).getAsJsonObject();
        u.accid = yx.get("yx_accid").getAsString();
        u.yxToken = yx.get("yx_token").getAsString();
        u.name = name;
        // The name is set both on the backend and in the IM profile.
        api("v2/user/setUserInfoV2", "{\"name\":\"" + name + "\"}", u.token);
        // updateUserInfo acts on the IM account that is signed in, so the sign-in has to come
        // first.
        imAs(u);
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        fields.put(UserInfoFieldEnum.Name, name);
        NIMClient.getService(UserService.class).updateUserInfo(fields);
        return u;
    }

    static void imAs(User u) {
        UserManager.setNeAccount(u.accid);
        NIMClient.getService(AuthService.class).login(new LoginInfo(u.accid, u.yxToken));
    }

    /** u is signed in on the app: backend and IM. */
    static User onApp(User u) {
        // Each user() call leaves the IM signed in as the account it made, so the IM is signed in
        // again as u here.
        enterApp(u.token);
        imAs(u);
        return u;
    }

    static long channel(User owner, String name) {
        // The name is put into the JSON unescaped. The title is derived as the name plus "的话题".
        return api("v2/channel/create", "{\"name\":\"" + name + "\",\"title\":\"" + name + "的话题\",\"content\":\"欢迎\","
                + "\"tag_arr\":[{\"id\":6}]}", owner.token).getAsJsonObject().get("channel_id").getAsLong();
    }

    /** Opens the newest channel's room from the square feed of the main screen. */
    static ChannelDiscussDetailActivity roomFromSquare() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.browse_view).findViewById(R.id.recycler_view);
        // Row 0 of the feed is taken as the most recently created channel.
        row(feed, 0).findViewById(R.id.v_add_channel).performClick();
        return next(main, ChannelDiscussDetailActivity.class);
    }

    /** A screen started by intent, closed after the test. */
    <A extends Activity> A open(Class<A> clazz, Intent intent) {
        // setup() runs create, start and resume; keeping the controller allows the teardown below.
        ActivityController<A> c = Robolectric.buildActivity(clazz, intent);
        opened.add(c);
        return c.setup().get();
    }

    ChannelDiscussDetailActivity room(long channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDiscussDetailActivity.class);
        intent.putExtra("channelId", channelId);
        return open(ChannelDiscussDetailActivity.class, intent);
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> c : opened) {
            // The screens are torn down in lifecycle order, so each test starts with no room left
            // open.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static RecyclerView messages(Activity room) {
        return room.findViewById(R.id.channel_discuss_recyclerview);
    }

    /** The text of the room's message at the position (0 is the newest). */
    static String text(Activity room, int position) {
        // The list is newest-first, so position 1 is the message sent before position 0.
        return ((TextView) row(messages(room), position).findViewById(R.id.tv_content_message)).getText().toString();
    }

    /** Types a message and sends it from the keyboard, as the user would. */
    static void send(Activity screen, int editId, String text) {
        // Without this wait, a second send within 300 ms of the last click would be swallowed by
        // the guard.
        pause();
        EditText edit = screen.findViewById(editId);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    /** Lets the screens' double-tap guards (300 ms) pass. */
    static void pause() {
        try {
            // 350 ms is 300 ms of guard plus a 50 ms margin.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the child screen's result back to the screen that started it. */
    static void deliver(Activity from, Activity child) {
        idle();
        // The result is taken from the child's finish(), so the child must already be finishing.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Picks a short clip named {@code name} in PictureSelector's gallery, as its result listener hears it. */
    static File pickVideo(String name) throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Twelve bytes. The tests compare the attachment size with clip.length(), which is 12.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(clip.getPath());
        media.setMimeType("video/mp4");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // This calls the listener the screen registered when it opened the gallery, so the gallery
        // click must come first.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        return clip;
    }
}
