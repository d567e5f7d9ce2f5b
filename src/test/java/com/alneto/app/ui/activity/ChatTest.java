/*
 * One-to-one chat is checked end to end here. Each test creates fresh backend accounts with
 * account() and signs the app in as each one through startAs. It then drives the homepage,
 * P2PChatActivity, the chats tab of MainActivity, ChatDetailActivity and the record search, and
 * checks both the views and what the IM SDK's MsgService reports. Activities built with open are
 * collected in opened and run to destroyed by closeOpened after each test, while those reached
 * through next or launch are not collected. Results that arrive through later callbacks are waited
 * for with await; synchronous effects are read straight after idle.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.app.AppApplication;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.Inbound;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.contact.UserInfoManager;
import app.util.UserManager;

/** 1:1 chat on the IM stand-in, between accounts of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends BackendTestCase {

    /**
     * Suffix for the sign-up phone numbers, so each account() call registers a new number: the
     * first call uses the prefix followed by 100, the next by 101. It is static and closeOpened
     * does not reset it.
     */
    private static int next = 100;
    /**
     * Controllers of the activities built by open, kept so closeOpened can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** An account on the backend with its IM account. */
    private static final class Account {
        /**
         * token is the backend session used for api calls. accid and yxToken are the IM
         * credentials from v2/yx/getToken. name is the profile name that the chat title, header
         * and session rows are compared against.
         */
        String token, accid, yxToken, name;
        int userId;
    }

    /**
     * Builds an account in three backend calls: sign up with the next phone number, fetch the IM
     * credentials with the new token, then read the profile for user id and name. A key missing
     * from a reply makes get(...) return null, and the following getAs... call then throws.
     */
    private static Account account() {
        Account a = new Account();
        a.token = signUp("13500000" + (next++));
        JsonObject yx = api("v2/yx/getToken", "{}", a.token).getAsJsonObject();
        a.accid = yx.get("yx_accid").getAsString();
        a.yxToken = yx.get("yx_token").getAsString();
        JsonObject me = api("v2/user/getUserInfoV2", "{}", a.token).getAsJsonObject();
        a.userId = me.get("user_id").getAsInt();
        a.name = me.get("name").getAsString();
        return a;
    }

    /** The app started again after this account signed in on it (IM sign-in kept, profile sent to IM). */
    private static void startAs(Account a) {
        // The IM account and token are stored before initSdk, so the SDK starts with this
        // account's credentials. updateUserInfo runs after initSdk, and idle lets the work queued
        // on the main looper finish before the test continues.
        enterApp(a.token);
        UserManager.setNeAccount(a.accid);
        UserManager.setNeToken(a.yxToken);
        AppApplication.initSdk();
        UserInfoManager.getInstance().updateUserInfo(UserManager.getUserBean());
        idle();
    }

    /**
     * Robolectric builds the activity with the given intent, and setup takes it through create,
     * start and resume until it is visible. The controller is recorded first so the activity is
     * torn down even if the test fails later.
     */
    private <A extends android.app.Activity> A open(Class<A> clazz, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    @After
    public void closeOpened() {
        // Each controller is paused, stopped and destroyed in lifecycle order. The list is then
        // cleared so the next test does not destroy the same activities again.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The texts of the message rows of a chat, in order. */
    private static List<String> texts(RecyclerView list) {
        // Rows whose layout has no tv_chat_msg view are skipped, so the result can be shorter than
        // the adapter's item count. For example, a chat with one leading row and two text messages
        // gives a list of two texts.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(R.id.tv_chat_msg);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Expects the id to exist and to be a TextView. A missing view causes a NullPointerException
     * and another view type causes a ClassCastException.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A's chat with B, opened from B's homepage. */
    private P2PChatActivity chatFromHomepage(Account b) {
        // Opens the peer's homepage by user id. On this screen tv_chat_msg is the chat button, not
        // a message text.
        PersonalHomepageActivity home = open(PersonalHomepageActivity.class,
                new Intent().putExtra("user_id", b.userId));
        TextView chat = home.findViewById(R.id.tv_chat_msg);
        // The button shows the private-chat label only once the homepage has loaded, and waiting
        // for it keeps the tap from happening before then. next returns the activity that the tap
        // started.
        await(() -> home.getString(R.string.private_chat).contentEquals(chat.getText()));
        click(home, R.id.tv_chat_msg);
        return next(home, P2PChatActivity.class);
    }

    private static void send(P2PChatActivity chat, String text) {
        // No waiting follows the tap on send, so callers check the row at once or await it.
        type(chat, R.id.et_chat, text);
        click(chat, R.id.tv_send);
    }

    @Test
    public void homepageOpensChatAndTextIsSent() {
        // B is created and started before A. That way B's IM account and profile exist when A
        // opens the chat, and A is the signed-in account afterwards.
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatFromHomepage(b);
        send(chat, "你好");
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // After a single sent message the text is expected at position 1, so position 0 holds a
        // row other than this message. The other tests expect the same single leading row.
        assertEquals("你好", text(row(list, 1), R.id.tv_chat_msg));
        // Sending clears the input field.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_chat)).getText().toString());
        await(() -> b.name.contentEquals(((TextView) chat.findViewById(R.id.tv_top_name)).getText()));
        assertEquals(b.name, ((TextView) chat.findViewById(R.id.tv_user_name)).getText().toString());
        // The view with this id is read as a TextView, and it must show the online label for B.
        await(() -> "当前在线".contentEquals(((TextView) chat.findViewById(R.id.iv_online_dot)).getText()));
        // B has it, unread, in the session with A.
        startAs(b);
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 1);
    }

    @Test
    public void emoticonGoesIntoTheTextAndAReplyArrivesRead() {
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatFromHomepage(b);
        // Opens the emoticon panel. findGrid then takes the first GridView found below view_epv.
        click(chat, R.id.iv_face);
        android.widget.GridView page = findGrid(chat.findViewById(R.id.view_epv));
        // The view for position 0 is built straight from the adapter and clicked without being
        // attached. This only works if the adapter itself sets a click listener on the item view,
        // because the grid's item listener does not fire for it.
        page.getAdapter().getView(0, null, page).performClick();
        String emoji = ((TextView) chat.findViewById(R.id.et_chat)).getText().toString();
        assertTrue(emoji, emoji.length() > 0);
        click(chat, R.id.tv_send);
        // Delivers a text from B's account to the signed-in A while A's chat is open.
        Inbound.receiveText(b.accid, "收到" + emoji);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Three items: the leading row, A's emoticon and B's reply.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(emoji, text(row(list, 1), R.id.tv_chat_msg));
        assertEquals("收到" + emoji, text(row(list, 2), R.id.tv_chat_msg));
        // The reply arrived while its chat was showing, so nothing is counted as unread.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    private static android.widget.GridView findGrid(android.view.View view) {
        // Depth-first search in child order, returning the first GridView met. Views that are
        // neither a GridView nor a ViewGroup end the branch with null.
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** The recent-sessions list of the chats tab. */
    private RecyclerView chatsTab() {
        // Each call launches a new MainActivity and switches it to the second tab. The list is
        // then found through AlneToFragment's child manager, under the chat fragment's class-name
        // tag.
        MainActivity main = launch(MainActivity.class);
        main.selectAlneToTabSecond();
        idle();
        return ((com.alneto.app.ui.fragment.AlneToFragment) main.getCurrentFragment()).getChildFragmentManager()
                .findFragmentByTag(com.alneto.app.ui.fragment.AlneToChatFragment.class.getName()).requireView()
                .findViewById(R.id.recycler_view);
    }

    @Test
    public void chatsTabCountsUnreadAndOpeningTheChatReadsIt() {
        Account b = account();
        Account a = account();
        // The order here is reversed: A starts first and B last, so B is the signed-in account and
        // writes the two messages to A.
        startAs(a);
        startAs(b);
        P2PChatActivity chatA = chatFromHomepage(a);
        send(chatA, "第一条");
        send(chatA, "第二条");
        // Switching back to A makes the two messages from B unread in A's session list, which
        // shows as the badge value "2".
        startAs(a);
        RecyclerView sessions = chatsTab();
        assertEquals(b.name, text(row(sessions, 0), R.id.tv_name));
        assertEquals("2", text(row(sessions, 0), R.id.tv_count));
        row(sessions, 0).performClick();
        // The session list's context is the MainActivity that chatsTab launched, and the tap
        // starts the chat from it.
        P2PChatActivity chat = next((android.app.Activity) sessions.getContext(), P2PChatActivity.class);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // texts counts only message rows, so the size of 2 ignores the leading row.
        await(() -> texts(list).size() == 2);
        assertEquals(java.util.Arrays.asList("第一条", "第二条"), texts(list));
        // Opening the chat reads the messages, and the session row's badge is hidden.
        await(() -> row(sessions, 0).findViewById(R.id.tv_count).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void pinningASessionMovesItFirst() {
        Account b = account();
        Account c = account();
        Account a = account();
        startAs(b);
        startAs(c);
        startAs(a);
        // B's text arrives before C's, so C's session is the newest and is listed first.
        Inbound.receiveText(b.accid, "早");
        Inbound.receiveText(c.accid, "晚");
        RecyclerView sessions = chatsTab();
        assertEquals(c.name, text(row(sessions, 0), R.id.tv_name));
        // A new message moves its session up.
        Inbound.receiveText(b.accid, "午");
        await(() -> b.name.contentEquals(((TextView) row(sessions, 0).findViewById(R.id.tv_name)).getText()));
        Inbound.receiveText(c.accid, "夜");
        await(() -> c.name.contentEquals(((TextView) row(sessions, 0).findViewById(R.id.tv_name)).getText()));
        // Position 1 is B. The first option of the long-press dialog is the pin action.
        RecyclerView options = longPress(sessions, 1);
        assertEquals(options.getContext().getString(R.string.top_message), text(row(options, 0), R.id.tv));
        row(options, 0).performClick();
        // B moves to the top even though C's message is newer, and the SDK reports B's session as
        // pinned.
        await(() -> b.name.contentEquals(((TextView) row(sessions, 0).findViewById(R.id.tv_name)).getText()));
        assertTrue(NIMClient.getService(MsgService.class).isStickTopSession(b.accid, SessionTypeEnum.P2P));
        // Opened again, the tab lists the pinned session once, also after loading more.
        RecyclerView again = chatsTab();
        MainActivity main = (MainActivity) again.getContext();
        ((com.alneto.app.ui.fragment.AlneToChatFragment) ((com.alneto.app.ui.fragment.AlneToFragment) main.getCurrentFragment())
                .getChildFragmentManager().findFragmentByTag(com.alneto.app.ui.fragment.AlneToChatFragment.class.getName()))
                .onLoadMore(null);
        idle();
        assertEquals(2, again.getAdapter().getItemCount());
        // A search and its clearing bring every session back.
        View pull = sessions;
        while (pull.findViewById(R.id.et_search) == null) pull = (View) pull.getParent();
        EditText search = pull.findViewById(R.id.et_search);
        search.setText(c.name);
        // Searching for C's name leaves only C's row, and clearing the text brings both rows back.
        await(() -> sessions.getAdapter().getItemCount() == 1);
        search.setText("");
        await(() -> sessions.getAdapter().getItemCount() == 2);
        // Unpinning puts it back in time order.
        options = longPress(sessions, 0);
        assertEquals(options.getContext().getString(R.string.cancel_top), text(row(options, 0), R.id.tv));
        row(options, 0).performClick();
        await(() -> c.name.contentEquals(((TextView) row(sessions, 0).findViewById(R.id.tv_name)).getText()));
    }

    /** Long-presses a row of the chats tab and returns the option list of the dialog that shows. */
    private static RecyclerView longPress(RecyclerView sessions, int position) {
        // The long click must be handled. idle then lets the bottom dialog fragment attach, and it
        // is found two fragment levels below MainActivity under its class-name tag.
        assertTrue(row(sessions, position).performLongClick());
        idle();
        return ((androidx.fragment.app.DialogFragment) ((com.alneto.app.ui.fragment.AlneToFragment)
                ((MainActivity) sessions.getContext()).getCurrentFragment()).getChildFragmentManager()
                .findFragmentByTag(com.alneto.app.ui.fragment.AlneToChatFragment.class.getName()).getChildFragmentManager()
                .findFragmentByTag(com.alneto.app.ui.dialog.CommonBottomListDialog.class.getName()))
                .requireDialog().findViewById(R.id.recycler_view);
    }

    @Test
    public void refreshingTheChatsTabKeepsOneRowPerSession() {
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        Inbound.receiveText(b.accid, "在吗");
        RecyclerView sessions = chatsTab();
        row(sessions, 0);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) ((android.view.View) sessions.getParent())).autoRefresh();
        await(() -> !((com.scwang.smart.refresh.layout.SmartRefreshLayout) sessions.getParent()).isRefreshing());
        idle();
        // One incoming message gives one session, and the refresh must replace the rows instead of
        // adding to them.
        assertEquals(1, sessions.getAdapter().getItemCount());
    }

    @Test
    public void chatDetailPinsAndClearsHistory() {
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatFromHomepage(b);
        send(chat, "要清掉的话");
        click(chat, R.id.iv_more);
        ChatDetailActivity detail = next(chat, ChatDetailActivity.class);
        // The pin switch on the detail screen pins the session through the SDK, which is checked
        // by awaiting isStickTopSession.
        click(detail, R.id.tb_top_chat);
        await(() -> NIMClient.getService(MsgService.class).isStickTopSession(b.accid, SessionTypeEnum.P2P));
        click(detail, R.id.tv_clear_chat_record);
        // The latest dialog is the confirmation shown by the clear-record tap, and its confirm
        // button performs the clearing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        idle();
        // Afterwards the chat list has no items at all, not even the leading row, and the SDK's
        // stored history with B is empty.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, history(b.accid).size());
    }

    /** The signed-in account's messages with this peer, as the IM service keeps them. */
    private static List<com.netease.nimlib.sdk.msg.model.IMMessage> history(String accid) {
        // A one-element holder that the anonymous callback can fill, since the local variable
        // itself cannot be reassigned inside it.
        List<List<com.netease.nimlib.sdk.msg.model.IMMessage>> found = new ArrayList<>();
        // Anchors an empty message at the current time and queries up to 100 older messages of
        // this P2P session, with true as the last argument.
        NIMClient.getService(MsgService.class).queryMessageListEx(
                com.netease.nimlib.sdk.msg.MessageBuilder.createEmptyMessage(accid, SessionTypeEnum.P2P, System.currentTimeMillis()),
                com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<com.netease.nimlib.sdk.msg.model.IMMessage>>() {
                    @Override
                    public void onResult(int code, List<com.netease.nimlib.sdk.msg.model.IMMessage> result, Throwable e) {
                        // The result is stored whatever the code is, so it may be null on failure.
                        // await only waits for the callback to run.
                        found.add(result);
                    }
                });
        await(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void historySearchFindsTheTextAndJumpsToIt() {
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatFromHomepage(b);
        send(chat, "周六去爬山");
        send(chat, "带上水");
        click(chat, R.id.iv_more);
        ChatDetailActivity detail = next(chat, ChatDetailActivity.class);
        click(detail, R.id.tv_query_chat_content);
        P2PSearchRecordActivity search = next(detail, P2PSearchRecordActivity.class);
        // Typing the keyword runs the search. Only the first of the two sent messages contains it,
        // so there is one hit.
        type(search, R.id.et_keyword, "爬山");
        RecyclerView hits = search.findViewById(R.id.recycler_view_search);
        row(hits, 0).performClick();
        idle();
        assertEquals(1, hits.getAdapter().getItemCount());
        // Tapping the hit finishes the search screen, and by the end the detail screen is
        // finishing as well.
        assertTrue(search.isFinishing());
        // A word no message has shows the empty notice.
        P2PSearchRecordActivity again = open(P2PSearchRecordActivity.class, new Intent().putExtra("accId", b.accid));
        type(again, R.id.et_keyword, "游泳");
        idle();
        await(() -> again.findViewById(R.id.empty_text).getVisibility() == android.view.View.VISIBLE);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void communityCardIsParsedIntoItsAttachment() {
        Account b = account();
        Account a = account();
        startAs(b);
        startAs(a);
        P2PChatActivity chat = chatFromHomepage(b);
        // Delivers a custom message from B whose JSON has type 1 and a data object with the
        // community fields.
        Inbound.receiveCustom(b.accid, "{\"type\":1,\"data\":{\"community_id\":\"7\",\"community_name\":\"摄影社\"}}");
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The adapter's view type for the card row equals the layout resource id of the incoming
        // community card.
        assertEquals(R.layout.item_msg_community_left, list.getAdapter().getItemViewType(1));
        app.nim.attachment.CommunityAttachment card =
                (app.nim.attachment.CommunityAttachment) history(b.accid).get(0).getAttachment();
        assertEquals("摄影社", card.getCommunity_name());
        assertEquals("7", card.getCommunity_id());
    }
}
