/*
 * Blocks another user from two places, the personal homepage's menu and the chat details' toggle,
 * and checks the backend block count after each step. Unblocking is done from the blacklist screen
 * or a second toggle click. chatDetail opens chat details the way the chat screen does, first
 * fetching the other user's NIM profile and then starting the activity from a bare host. Reporting
 * redirects System.out while the report is sent and then searches the captured text for the report
 * line, so that line is written in this test's JVM.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.http.response.UserBean;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

/** Blocking from a homepage or a chat's details, the blacklist, and reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class PeopleBlockTest extends BackendTestCase {

    /**
     * Gives each account made in the class a fresh 13100000 number.
     */
    private static int next = 100;

    private static int userId(String token) {
        return api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
    }

    private static int blacklistCount(String token) {
        // Reads "count" from the block-count reply, so the checks do not depend on any screen.
        return api("v2/user/getMyBlockUserCount", "{}", token).getAsJsonObject().get("count").getAsInt();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView with this text, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view in the newest dialog, then idles so the click's work runs before the caller
     * checks anything.
     */
    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The chat details of the other user, as the chat screen opens them. */
    private static ChatDetailActivity chatDetail(String me, String other) {
        // Asks for the other user's info as seen by me (to_user_id) and maps it to UserBean to get
        // its accid.
        UserBean user = new Gson().fromJson(api("v2/user/getUserInfoV2",
                "{\"to_user_id\":" + userId(other) + "}", me), UserBean.class);
        // The NIM fetch is asynchronous and fills this array on success. On failure the array
        // stays null, so the await below does not pass.
        NimUserInfo[] info = new NimUserInfo[1];
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(user.getAccid()))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> result) {
                        info[0] = result.get(0);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        await(() -> info[0] != null);
        // A bare activity serves as the Context from which ChatDetailActivity.start launches the
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatDetailActivity.start(host, user, info[0]);
        return next(host, ChatDetailActivity.class);
    }

    @Test
    public void blockedFromTheHomepageListedAndUnblockedInTheBlacklist() {
        String other = signUp("13100000" + (next++));
        // Naming the user gives the homepage a header text to wait on.
        api("v2/user/setUserInfoV2", "{\"name\":\"阿黑\"}", other);
        String me = signInApp("13100000" + (next++));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalHomepageActivity.start(host, userId(other));
        PersonalHomepageActivity home = next(host, PersonalHomepageActivity.class);
        await(() -> "阿黑".contentEquals(((TextView) home.findViewById(R.id.tv_user_name)).getText()));

        click(home, R.id.iv_setting);
        // The settings button opens a menu dialog whose first entry, for a user not yet blocked,
        // is pull_black.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list);
        assertEquals(home.getString(R.string.pull_black), ((TextView) row(menu, 0).findViewById(R.id.tv_menu_text)).getText().toString());
        row(menu, 0).performClick();
        idle();
        // Blocking asks for confirmation in a second dialog.
        clickDialog(R.id.tv_ui_confirm);
        // Once blocked, the homepage shows the blocked panel and hides its content.
        await(() -> home.findViewById(R.id.v_black).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.v_content).getVisibility());
        assertEquals(1, blacklistCount(me));
        click(home, R.id.tv_chat_msg);
        // Starting a chat with a blocked user is refused with a toast.
        assertEquals(home.getString(R.string.has_pulled_black_to_chat), awaitToast());

        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.v_black_list);
        BlackUserListActivity blacklist = next(settings, BlackUserListActivity.class);
        RecyclerView list = blacklist.findViewById(R.id.recycler_view);
        assertEquals("阿黑", ((TextView) row(list, 0).findViewById(R.id.tv_user_name)).getText().toString());
        View unblock = withText(row(list, 0), blacklist.getString(R.string.cancel_pull_black));
        assertNotNull(unblock);
        // The swipe menu's item is the text's parent.
        ((View) unblock.getParent()).performClick();
        // The row leaves the list, and the backend count returns to 0.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, blacklistCount(me));
        // The homepage hears of it and shows the profile again.
        await(() -> home.findViewById(R.id.v_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theChatDetailsSwitchBlocksAndUnblocks() {
        String other = signUp("13100000" + (next++));
        String me = signInApp("13100000" + (next++));
        ChatDetailActivity detail = chatDetail(me, other);
        ToggleButton black = detail.findViewById(R.id.tb_black);
        // The first click blocks after a confirm dialog and a success toast.
        black.performClick();
        idle();
        clickDialog(R.id.tv_ui_confirm);
        assertEquals(detail.getString(R.string.pull_black_success), awaitToast());
        assertEquals(1, blacklistCount(me));
        // A second click unblocks; there is no dialog step here, so the count is polled.
        black.performClick();
        await(() -> blacklistCount(me) == 0);
    }

    @Test
    public void aUserIsReportedWithTheChosenReason() {
        String other = signUp("13100000" + (next++));
        String me = signInApp("13100000" + (next++));
        ChatDetailActivity detail = chatDetail(me, other);
        click(detail, R.id.tv_report_user);
        // The report sheet is found by its tag.
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                detail.getSupportFragmentManager().findFragmentByTag("ReportReasonDialog");
        // Uses the fragment's view if it has one, and otherwise the dialog window's decor view,
        // whichever holds the reason list.
        View root = sheet.getView() != null ? sheet.getView() : sheet.requireDialog().getWindow().getDecorView();
        RecyclerView reasons = root.findViewById(R.id.rv_report_reason);
        // The row at position 2 is the cheat reason, and the report line below expects reason 3.
        View fraud = row(reasons, 2);
        assertEquals(detail.getString(R.string.report_type_cheat), ((TextView) fraud.findViewById(R.id.tv_reason)).getText().toString());

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output is captured from here on, with autoflush so each println reaches the buffer.
        System.setOut(new PrintStream(log, true));
        try {
            fraud.performClick();
            idle();
            assertEquals(detail.getString(R.string.report_success), awaitToast());
        } finally {
            // Restored in finally, so a failed assertion does not leave the test run's output
            // redirected.
            System.setOut(out);
        }
        String accid = api("v2/user/getUserInfoV2", "{}", other).getAsJsonObject().get("accid").getAsString();
        // The line names the reporter's user id and the reported user's accid; the captured text
        // is the failure message.
        assertTrue(log.toString(), log.toString().contains("Report from user " + userId(me) + " about " + accid + ", reason 3\n"));
    }
}
