/*
 * Runs friend requests between two accounts, switching the app's signed-in account with enterApp
 * between steps, so each screen is seen from the right side. user makes named accounts. tab polls
 * the PartnerActivity pager until a fragment of the wanted type has a view, and the assertions
 * read row texts from the request and friend lists. The first test covers a request sent,
 * accepted, and listed by both users. The second covers a duplicate request refused, a rejection,
 * and the user being offered again in search.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.ui.fragment.MyPartnerFragment;
import com.alneto.app.ui.fragment.PartnerApplicationFragment;
import com.alneto.app.widget.StatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Partners (older screens, started by intent): find someone, send a request, answer it, list friends. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest extends BackendTestCase {

    /**
     * Bumped on every account made, so the numbers never repeat within a run ("13900000100",
     * "13900000101" and so on).
     */
    private static int next = 100;

    /** A new account with this name; returns its token. */
    private static String user(String name) {
        String token = signUp("13900000" + (next++));
        // The name is set so that search and the list rows can find the account by it.
        api("v2/user/setUserInfoV2", "{\"name\":\"" + name + "\"}", token);
        return token;
    }

    /** The view of a PartnerActivity tab, once the pager made it. */
    private static View tab(PartnerActivity partners, Class<? extends Fragment> type) {
        // One-element array, because the lambda may only capture effectively final locals and
        // still has to hand the view out.
        View[] found = new View[1];
        await(() -> {
            // Every poll scans all fragments and keeps the last match that already has a view;
            // await repeats until one exists.
            for (Fragment f : partners.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView list(View view) {
        return view.findViewById(R.id.recycler_view);
    }

    /**
     * Casts without a check, so the id must belong to a TextView inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void foundRequestedAcceptedAndBothListEachOther() {
        String b = user("伙伴乙");
        // enterApp returns the token it is given, so a can be reused when switching back later.
        String a = enterApp(user("伙伴甲"));
        AddFriendSearchActivity search = launch(AddFriendSearchActivity.class);
        type(search, R.id.et_keyword, "伙伴乙");
        // Searching runs as the text is typed; row 0 is the only match for the full name.
        View found = row(list(search.getWindow().getDecorView()), 0);
        // The button reads add_friends while the two users are not yet friends.
        assertEquals(search.getString(R.string.add_friends), text(found, R.id.tv_add_friend));
        found.performClick();
        AddFriendSendRequestActivity send = next(search, AddFriendSendRequestActivity.class);
        assertEquals("伙伴乙", text(send.getWindow().getDecorView(), R.id.tv_user_name));
        type(send, R.id.et_request_info, "你好，我是甲");
        click(send, R.id.tv_send);
        // The screen finishes itself on success.
        assertEquals(send.getString(R.string.send_success), awaitToast());
        assertTrue(send.isFinishing());

        enterApp(b);
        PartnerActivity partners = launch(PartnerActivity.class);
        RecyclerView requests = list(tab(partners, PartnerApplicationFragment.class));
        View mine = tab(partners, MyPartnerFragment.class);
        StatusLayout noFriends = mine.findViewById(R.id.status_layout);
        // The friend tab must first settle on its empty state; it is checked again at the end to
        // be hidden.
        await(noFriends::isShowing);
        // Lets the empty list's refresh finish its animation, as a user's reading time would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View request = row(requests, 0);
        assertEquals("伙伴甲", text(request, R.id.tv_user_name));
        // A request still waiting shows the agree label on the receiver's side.
        assertEquals(partners.getString(R.string.agree), text(request, R.id.tv_request_status));
        request.performClick();
        HandleFriendRequestActivity handle = next(partners, HandleFriendRequestActivity.class);
        assertEquals("你好，我是甲", text(handle.getWindow().getDecorView(), R.id.tv_request_info));
        click(handle, R.id.tv_agree);
        assertEquals(handle.getString(R.string.added), awaitToast());
        // Agreeing updates the request row and fills the friend list in the open PartnerActivity,
        // with no relaunch.
        assertEquals(partners.getString(R.string.added), text(row(requests, 0), R.id.tv_request_status));
        assertEquals("伙伴甲", text(row(list(mine), 0), R.id.tv_user_name));
        assertFalse(noFriends.isShowing());

        enterApp(a);
        SearchMyFriendActivity friends = launch(SearchMyFriendActivity.class);
        // A partial name ("乙") still finds 伙伴乙 among a's friends.
        type(friends, R.id.et_keyword, "乙");
        assertEquals("伙伴乙", text(row(list(friends.getWindow().getDecorView()), 0), R.id.tv_user_name));
        assertEquals(1, api("v2/user/getUserInfoV2", "{}", a).getAsJsonObject().get("friend_count").getAsInt());
    }

    @Test
    public void repeatedRequestRefusedAndRefusedRequestSentAgain() {
        String b = user("伙伴丁");
        String a = enterApp(user("伙伴丙"));
        // The id is needed to call the backend directly as a.
        int bId = api("v2/user/getUserInfoV2", "{}", b).getAsJsonObject().get("user_id").getAsInt();
        // The first request goes through the API, so only the duplicate goes through the UI.
        api("v2/friend/addFriend", "{\"friend_user_id\":" + bId + ",\"request_info\":\"第一次\"}", a);
        PartnerActivity sent = launch(PartnerActivity.class);
        // On the sender's side the pending request reads waiting_for_verify.
        assertEquals(sent.getString(R.string.waiting_for_verify),
                text(row(list(tab(sent, PartnerApplicationFragment.class)), 0), R.id.tv_request_status));
        // A PartnerBean with only friend_user_id set is enough to open the send screen through the
        // "partner_bean" extra.
        PartnerBean partner = new PartnerBean();
        partner.setFriend_user_id(bId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(new Intent(host, AddFriendSendRequestActivity.class).putExtra("partner_bean", partner));
        AddFriendSendRequestActivity again = next(host, AddFriendSendRequestActivity.class);
        click(again, R.id.tv_send);
        // The backend's refusal message is shown as the toast, and the screen stays open so the
        // user can leave it.
        assertEquals("已发送过好友申请，请等待对方验证", awaitToast());
        assertFalse(again.isFinishing());

        enterApp(b);
        PartnerActivity partners = launch(PartnerActivity.class);
        RecyclerView requests = list(tab(partners, PartnerApplicationFragment.class));
        row(requests, 0).performClick();
        HandleFriendRequestActivity handle = next(partners, HandleFriendRequestActivity.class);
        click(handle, R.id.tv_reject);
        assertEquals(handle.getString(R.string.has_rejected), awaitToast());
        assertEquals(partners.getString(R.string.has_rejected), text(row(requests, 0), R.id.tv_request_status));
        // A rejected request leaves b with no friends.
        assertEquals(0, api("v2/friend/getMyFriend", "{}", b).getAsJsonArray().size());

        enterApp(a);
        AddFriendSearchActivity search = launch(AddFriendSearchActivity.class);
        type(search, R.id.et_keyword, "伙伴丁");
        // After the rejection, search offers add_friends again.
        assertEquals(search.getString(R.string.add_friends), text(row(list(search.getWindow().getDecorView()), 0), R.id.tv_add_friend));
        // A second request to the same user after the rejection.
        api("v2/friend/addFriend", "{\"friend_user_id\":" + bId + ",\"request_info\":\"第二次\"}", a);
    }
}
