/*
 * Drives channel creation under Robolectric, from the main screen's add button through title, name
 * and tags to the preview, then checks the outcome through the backend api helper. Each test signs
 * up a new phone number built from the static counter, so accounts in this class do not collide.
 * One test goes through every step and finds the channel in the user's list with the background
 * picked on the background screen. The other has a second account take a name first and checks
 * that step two refuses it.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.other.KeyboardWatcher;
import com.alneto.app.ui.activity.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Creating a channel through its steps, from the square's add button. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCreateTest extends BackendTestCase {

    /**
     * Suffix for sign-up phone numbers; each use post-increments it, so successive sign-ups get
     * distinct numbers, e.g. 13500000100 and then 13500000101.
     */
    private static int next = 100;

    /** Hands the child screen's result back to the screen that started it. */
    static void deliver(Activity from, Activity child) {
        // Lets queued work run first, so the child's finish has taken effect before isFinishing is
        // asserted.
        idle();
        assertTrue(child.isFinishing());
        // Robolectric does not pass a finished child's result to its parent by itself;
        // receiveResult feeds the child's intent, result code and data to the parent's
        // onActivityResult, and the next idle lets the parent handle it.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The keyboard going away, as the screen's keyboard watcher reports it. */
    static void keyboardClosed(KeyboardWatcher watcher) throws Exception {
        // The watcher keeps its callback in a private field named listener; reflection fetches it
        // so onSoftKeyboardClosed can be fired directly, because no real soft keyboard opens or
        // closes under Robolectric.
        java.lang.reflect.Field f = KeyboardWatcher.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((KeyboardWatcher.SoftKeyboardStateListener) f.get(watcher)).onSoftKeyboardClosed();
    }

    /**
     * Shared first step: opens the main screen, taps add, fills the title and a fixed content on
     * step one, and taps the step image to reach step two.
     */
    private ChannelCreateStep2Activity toStep2(String title) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_add);
        ChannelCreateActivity create = next(main, ChannelCreateActivity.class);
        type(create, R.id.channel_title_edit, title);
        type(create, R.id.channel_content_edit, "一起来玩");
        click(create, R.id.step_image);
        return next(create, ChannelCreateStep2Activity.class);
    }

    @Test
    public void createsAChannelThroughAllStepsAndFindsItInMyChannels() throws Exception {
        // The token from the new account is kept for the api checks at the end of the test.
        String token = enterApp(signUp("13500000" + (next++)));
        ChannelCreateStep2Activity step2 = toStep2("周末爬山");
        type(step2, R.id.channel_name_edit, "爬山队");
        // After the name is typed, the keyboard-closed callback is fired, as a user leaving the
        // field would trigger it.
        keyboardClosed(step2.keyboardWatcher);
        click(step2, R.id.flag_add_text);
        ChannelTagSelectActivity tags = next(step2, ChannelTagSelectActivity.class);
        // The tag screen keeps its pages as fragments; the page at index 2 is used and its first
        // row clicked, after which exactly one tag must count as selected.
        RecyclerView hobbies = tags.fragments.get(2).requireView().findViewById(R.id.recycler_view);
        row(hobbies, 0).performClick();
        idle();
        assertEquals(1, tags.getSelectedTagCount());
        ((com.hjq.bar.TitleBar) tags.findViewById(R.id.title_bar)).getRightView().performClick();
        // The title bar's right button finishes the tag screen; deliver hands its result back to
        // step two.
        deliver(step2, tags);
        // Waits until step two's own check reports the next step enabled before its step image is
        // tapped.
        await(step2::checkNextStepEnabled);
        click(step2, R.id.step_image);
        ChannelPreShowActivity preview = next(step2, ChannelPreShowActivity.class);
        click(preview, R.id.pre_show_change_bg);
        ChannelChoiceBgImageActivity bg = next(preview, ChannelChoiceBgImageActivity.class);
        // The background screen fills its choices asynchronously; once selectedImageUrl is
        // non-empty, that URL is kept to compare with the stored channel later.
        await(() -> bg.selectedImageUrl != null && !bg.selectedImageUrl.isEmpty());
        String chosen = bg.selectedImageUrl;
        click(bg, R.id.save_text);
        deliver(preview, bg);
        // The preview closes through its vertical drawer's hidden callback, so the drawer's
        // private listener is fetched by reflection and onDrawerHidden is called directly instead
        // of simulating a drag.
        java.lang.reflect.Field f = com.alneto.app.widget.VerticalDrawerLayout.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((com.alneto.app.widget.VerticalDrawerLayout.DrawerListener) f.get(preview.findViewById(R.id.drawer_layout))).onDrawerHidden();
        await(preview::isFinishing);
        // Fetches the first page (index 0, size 10) of this account's channels; the account is
        // new, so its single channel is expected at index 0.
        JsonElement mine = api("v2/channel/getMyChannelList", "{\"page_index\":0,\"page_size\":10}", token);
        // The list's JSON text is the failure message, so a mismatch shows the whole response.
        assertEquals(mine.toString(), "爬山队", mine.getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
        JsonElement detail = api("v2/channel/getChannelDetail", "{\"channel_id\":"
                + mine.getAsJsonArray().get(0).getAsJsonObject().get("channel_id").getAsInt() + "}", token);
        // The background URL picked on the background screen must be the one the backend stores
        // for the channel.
        assertEquals(chosen, detail.getAsJsonObject().get("bg_img_url").getAsString());
    }

    @Test
    public void aTakenNameKeepsTheNextStepShut() throws Exception {
        String other = signUp("13500000" + (next++));
        // A second account creates 读书会 through the api before this user reaches step two, so the
        // name is already taken; tag id 6 is the tag the other channel tests also use.
        api("v2/channel/create", "{\"name\":\"读书会\",\"title\":\"读书\",\"content\":\"\",\"tag_arr\":[{\"id\":6}]}", other);
        enterApp(signUp("13500000" + (next++)));
        ChannelCreateStep2Activity step2 = toStep2("读书");
        type(step2, R.id.channel_name_edit, "读书会");
        keyboardClosed(step2.keyboardWatcher);
        // A visible name tip and a false canUseName together show that the taken name was refused.
        await(() -> step2.findViewById(R.id.name_text_tips).getVisibility() == View.VISIBLE);
        assertTrue(!step2.canUseName);
    }
}
