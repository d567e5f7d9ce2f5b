/*
 * Checks four notice screens end to end: each test signs an owner into the app, has a second
 * account comment on, favourite, sign up for or join something of the owner's through the API,
 * then opens the matching notice screen. onlyNotice checks the screen lists exactly one unread
 * row, opened checks which screen a tap started and with which extras, and awaitRead waits until
 * the row and the server's notice list both show it read. The helpers above the tests build
 * accounts, communities and posts through api calls, and all of them share the static counter.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The older version's activity notices (comments, favourites, event sign-ups, community joins). */
@RunWith(RobolectricTestRunner.class)
public class ActivityNoticeTest extends BackendTestCase {

    /**
     * Shared by every helper and test in the class and incremented on each use, so phone numbers
     * and community names differ within a run, e.g. the first visitor signs up as 13300000100 and
     * the next account, whichever prefix it uses, takes 101.
     */
    private static int next = 100;

    /** Another account, with this name; returns its token. */
    private static String visitor(String name) {
        // The new account's token comes back from signUp and is used for every later call made as
        // this visitor.
        String token = signUp("13300000" + (next++));
        // The display name is set so the notice row can be matched by it in onlyNotice.
        api("v2/user/setUserInfoV2", "{\"name\":\"" + name + "\"}", token);
        return token;
    }

    private static int userId(String token) {
        // Reads the account's user_id from the server so a test can compare it with the user_id
        // extra a tap passes to the homepage screen.
        return api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
    }

    /** A community the owner creates; returns its id. */
    private static int community(String owner) {
        // The counter makes each community name unique, so repeated calls within one run never
        // reuse a name.
        api("v2/community/createOrUpdate", "{\"name\":\"读书会" + (next++) + "\",\"img_url\":\"http://127.0.0.1/c.png\","
                + "\"hobby_id_arr\":[1]}", owner);
        // Takes element 0 of a one-item page of the owner's communities as the new one's id, so
        // the id is right only while that list puts the newest community first.
        return api("v2/community/getMyCreateOrJoin", "{\"type\":1,\"page_size\":1}", owner)
                .getAsJsonArray().get(0).getAsJsonObject().get("community_id").getAsInt();
    }

    /** A post of the owner's (type and extra fields given); returns its id. */
    private static int post(String owner, int type, String extra) {
        // Each call creates a new community for the post; extra is spliced in after the community
        // array, so it must be empty or begin with a comma, as in the sign-up test's activity
        // fragment.
        return api("v2/posts/create", "{\"type\":" + type + ",\"content\":\"今天读完了一本书\",\"community_id_arr\":["
                + community(owner) + "]" + extra + "}", owner).getAsJsonObject().get("post_id").getAsInt();
    }

    /**
     * Depth-first search returning the first TextView whose text contains the substring, or null;
     * a partial match lets the join test find a community by its fixed name prefix although the
     * name carries the counter.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the screen and checks it lists one unread notice showing these texts; returns its list. */
    private static RecyclerView onlyNotice(Activity screen, String... shown) {
        // Precondition: the screen was just launched and the owner has exactly one notice of this
        // kind.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // Each expected text doubles as the assertion message, so a failure names the text that
        // was missing.
        for (String text : shown) assertNotNull(text, withText(row, text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread_tip).getVisibility());
        return list;
    }

    /** Waits until the notice shows read, on the screen and on the server. */
    private static void awaitRead(RecyclerView list, String listPath, String token) {
        // Any state other than VISIBLE, gone or invisible, counts as read on screen.
        await(() -> row(list, 0).findViewById(R.id.tv_unread_tip).getVisibility() != View.VISIBLE);
        // The server check looks only at the first entry of a 20-item page, which is the single
        // notice these tests create.
        assertEquals(1, api(listPath, "{\"page_size\":20}", token).getAsJsonArray().get(0).getAsJsonObject().get("is_read").getAsInt());
    }

    private static Intent opened(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns from the queue, so calling opened
        // twice, as the favourite test does, checks two starts in order; if nothing was started it
        // returns null and the next line throws instead of asserting.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aCommentNoticeOpensThePostAndIsMarkedRead() {
        // The owner is the signed-in app user, so the notice screens list the owner's notices.
        String owner = signInApp("13100000" + (next++));
        int post = post(owner, 1, "");
        api("v2/comment/sendComment", "{\"post_id\":" + post + ",\"content\":\"写得真好\"}", visitor("小鹿"));
        CommentNoticeActivity screen = launch(CommentNoticeActivity.class);
        RecyclerView list = onlyNotice(screen, "小鹿", "写得真好");
        row(list, 0).performClick();
        // Lets the main looper run the work the click queued before the started activity is
        // inspected.
        idle();
        // The default 0 makes a missing post_id extra fail the comparison.
        assertEquals(post, opened(screen, PostDetailActivity.class).getIntExtra("post_id", 0));
        awaitRead(list, "v2/notice/getPostCommentList", owner);
    }

    @Test
    public void aFavouriteNoticeOpensTheUserWithoutReadingAndThePostReadingIt() {
        String owner = signInApp("13100000" + (next++));
        int post = post(owner, 1, "");
        String fan = visitor("阿橙");
        api("v2/posts/addFav", "{\"post_id\":" + post + "}", fan);
        CollectionNoticeActivity screen = launch(CollectionNoticeActivity.class);
        RecyclerView list = onlyNotice(screen, "阿橙", "今天读完了一本书");
        // Tapping the user name is checked separately from the row's go-to-see button because the
        // two open different screens.
        row(list, 0).findViewById(R.id.tv_user_name).performClick();
        idle();
        assertEquals(userId(fan), opened(screen, PersonalHomepageActivity.class).getIntExtra("user_id", 0));
        // Opening the fan's homepage must leave the notice unread; only the go-to-see tap below
        // marks it read.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_unread_tip).getVisibility());
        row(list, 0).findViewById(R.id.tv_go_to_see).performClick();
        idle();
        assertEquals(post, opened(screen, PostDetailActivity.class).getIntExtra("post_id", 0));
        awaitRead(list, "v2/notice/getFavPostList", owner);
    }

    @Test
    public void aSignUpNoticeOpensTheEventsSignUpList() {
        String owner = signInApp("13100000" + (next++));
        // Times are formatted to the minute, matching the pattern the event's start and end fields
        // are sent in.
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        // Start is one hour before now (3_600_000 ms) and end 24 hours after (86_400_000 ms), so
        // the event is under way when the visitor signs up; need_opt_id_arr [1] matches the opt_id
        // 1 answer sent at sign-up.
        int post = post(owner, 4, ",\"activity\":{\"content\":\"周末读书分享\",\"start_time\":\"" + minutes.format(new Date(now - 3_600_000))
                + "\",\"end_time\":\"" + minutes.format(new Date(now + 86_400_000)) + "\",\"need_opt_id_arr\":[1]}");
        // The event's own id differs from the post id and is read back from the post's detail.
        int event = api("v2/posts/getDetail", "{\"post_id\":" + post + "}", owner).getAsJsonObject()
                .getAsJsonObject("activity").get("post_activity_id").getAsInt();
        api("v2/post_activity/signUp", "{\"post_activity_id\":" + event + ",\"opt_arr\":[{\"opt_id\":1,\"content\":\"小周\"}]}", visitor("小周"));
        EventNoticeActivity screen = launch(EventNoticeActivity.class);
        // The second text is the participant count for the single sign-up.
        RecyclerView list = onlyNotice(screen, "周末读书分享", "1人参与");
        row(list, 0).performClick();
        idle();
        Intent signUps = opened(screen, RegistrationUserInfoActivity.class);
        // The sign-up list is opened with the event id under "id" and the event text under "desc".
        assertEquals(event, signUps.getIntExtra("id", 0));
        assertEquals("周末读书分享", signUps.getStringExtra("desc"));
        awaitRead(list, "v2/notice/getPostActivityList", owner);
    }

    @Test
    public void aJoinNoticeOpensTheNewMember() {
        String owner = signInApp("13100000" + (next++));
        int community = community(owner);
        String member = visitor("大熊");
        api("v2/community/join", "{\"community_id\":" + community + "}", member);
        JoinedCommunityNoticeActivity screen = launch(JoinedCommunityNoticeActivity.class);
        // The community is matched by its name prefix only, since its full name carries the
        // counter.
        RecyclerView list = onlyNotice(screen, "大熊", "读书会");
        row(list, 0).performClick();
        idle();
        assertEquals(userId(member), opened(screen, PersonalHomepageActivity.class).getIntExtra("user_id", 0));
        awaitRead(list, "v2/notice/getJoinCommunityList", owner);
    }
}
