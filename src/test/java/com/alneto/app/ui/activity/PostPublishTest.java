/*
 * Drives the post publishing screen through each kind of attachment (a picture, a poll, an event
 * and a link) and checks the post the backend then returns. Each test signs in a fresh account and
 * creates a community through the API. It fills in the publishing screen or a child screen, hands
 * the child's result back and taps publish. Once the screen finishes, it reads the newest post
 * from the API. Screens started with open are tracked in a list and torn down after each test.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.http.response.CommunityBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Publishing posts of the older version (PublishPostActivity and the screens it opens), each screen started by intent. */
@RunWith(RobolectricTestRunner.class)
public class PostPublishTest extends BackendTestCase {

    /**
     * Counter for phone(). It is static, so numbers keep rising across tests in one run and each
     * test signs in as a new user.
     */
    private static int next = 300;
    /**
     * Controllers started by open(), kept so that closeOpened can take each one down after the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Appends the counter and advances it. The first call gives "13600000300", the next
     * "13600000301", and so on.
     */
    static String phone() {
        return "13600000" + (next++);
    }

    /** A community the user created (and so joined), as the community routes list it. */
    static JsonObject community(String token, String name) {
        // Creating the community makes the caller its member, so the joined list fetched next
        // should contain it.
        api("v2/community/createOrUpdate", "{\"name\":\"" + name + "\",\"img_url\":\"http://img/c.png\",\"hobby_id_arr\":[1]}", token);
        for (JsonElement c : api("v2/community/getMyJoinAll", "{}", token).getAsJsonArray()) {
            // Returns the first joined community whose name matches exactly.
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        }
        // Reached when the joined list has no entry with that name.
        throw new AssertionError("no community " + name);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <A extends Activity> A open(Class<A> clazz, Intent intent) {
        // setClass aims the caller's intent at the wanted screen, so callers only need to supply
        // the extras.
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent.setClass(RuntimeEnvironment.getApplication(), clazz));
        opened.add(controller);
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        return controller.setup().get();
    }

    @After
    public void closeOpened() {
        // Runs after each test, in the order the screens were opened, so none of them outlive the
        // test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private PublishPostActivity publishInto(JsonObject community) {
        // The JSON from community() is converted to the bean the screen expects under
        // "community_bean", so it opens with that community already chosen.
        return open(PublishPostActivity.class, new Intent().putExtra("community_bean", new Gson().fromJson(community, CommunityBean.class)));
    }

    private static JsonObject myLatestPost(String token) {
        // Takes element 0 of the first page of ten as the newest post. Callers therefore only read
        // it after the publish screen has finished.
        return api("v2/posts/getMyPostList", "{\"page_index\":0,\"page_size\":10}", token).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Moves the open date dialog to today plus some days and confirms. */
    private static void pickDate(int daysFromToday) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding days on the calendar carries across month and year ends. Two days after January
        // 31 is February 2.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        ((NumberPicker) dialog.findViewById(R.id.np_date_year)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.np_date_month)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) dialog.findViewById(R.id.np_date_day)).setValue(day.get(Calendar.DAY_OF_MONTH));
        // Confirming closes the dialog, and idle() lets the screen apply the date before the next
        // click.
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        idle();
    }

    @Test
    public void publishesTextAndAnImageIntoAJoinedCommunityAndReadsIt() throws Exception {
        // The device and its image must be prepared before the screen opens, so the picker lists
        // sky.jpg at index 0.
        ImageSelectTest.setUpDevice();
        ImageSelectTest.placeImage("sky.jpg", new byte[]{1, 2, 3});
        String token = signInApp(phone());
        // This screen is launched without a community, so the one created here is chosen on the
        // selection screen.
        community(token, "摄影社");
        PublishPostActivity publish = launch(PublishPostActivity.class);
        type(publish, R.id.et_content, "今天的晚霞");
        click(publish, R.id.tv_add_picture);
        ImageSelectTest.pick(publish, 0);
        // Once the picture is uploaded, link, poll and event are locked.
        await(() -> !publish.findViewById(R.id.tv_add_poll).isEnabled());
        click(publish, R.id.tv_publish_community);
        // The first row is the only joined community, so it is the one picked.
        SelectPublishCommunityActivity select = next(publish, SelectPublishCommunityActivity.class);
        row(select.findViewById(R.id.recycler_view), 0).performClick();
        click(select, R.id.tv_complete);
        // Passes the selection screen's result back to the publishing screen, which then shows the
        // chosen name.
        ImageSelectTest.giveResult(select, publish);
        assertEquals("摄影社", text(publish, R.id.tv_publish_community));
        click(publish, R.id.tv_publish);
        await(publish::isFinishing);

        int postId = myLatestPost(token).get("post_id").getAsInt();
        // Started from the finished publish screen only as a context to open the detail view of
        // the new post.
        PostDetailActivity.start(publish, postId);
        PostDetailActivity detail = next(publish, PostDetailActivity.class);
        await(() -> "今天的晚霞".equals(text(detail, R.id.tv_content)));
        // The time line is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(text(detail, R.id.tv_time_desc), text(detail, R.id.tv_time_desc).contains("摄影社"));
        RecyclerView images = detail.findViewById(R.id.recycler_view_image);
        assertEquals(1, images.getAdapter().getItemCount());
        // The stored file keeps the picked image's .jpg ending.
        assertTrue(myLatestPost(token).getAsJsonArray("resource").get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpg"));
    }

    @Test
    public void publishesAPollMadeInThePollEditor() {
        String token = signInApp(phone());
        // The poll flow starts with the community already set through the intent, so no selection
        // screen is needed.
        PublishPostActivity publish = publishInto(community(token, "读书会"));
        click(publish, R.id.tv_add_poll);
        CreatePollActivity poll = next(publish, CreatePollActivity.class);
        type(poll, R.id.et_subject, "下次读什么");
        RecyclerView options = poll.findViewById(R.id.recycler_view);
        ((TextView) row(options, 0).findViewById(R.id.et_content)).setText("三体");
        ((TextView) row(options, 1).findViewById(R.id.et_content)).setText("活着");
        click(poll, R.id.tv_create);
        ImageSelectTest.giveResult(poll, publish);
        assertEquals("下次读什么", text(publish, R.id.tv_poll_subject));
        click(publish, R.id.tv_publish);
        await(publish::isFinishing);

        JsonObject post = myLatestPost(token);
        // The backend's type, vote content, option count and state all have to match what the
        // editor sent.
        assertEquals(7, post.get("type").getAsInt());
        JsonObject vote = post.getAsJsonObject("vote");
        assertEquals("下次读什么", vote.get("content").getAsString());
        assertEquals(2, vote.getAsJsonArray("opt_arr").size());
        assertEquals(1, vote.get("state").getAsInt());
    }

    @Test
    public void publishesAnEventWithDatesFromTheDateDialog() {
        String token = signInApp(phone());
        PublishPostActivity publish = publishInto(community(token, "看展小组"));
        click(publish, R.id.tv_add_activity);
        CreateEventActivity event = next(publish, CreateEventActivity.class);
        type(event, R.id.et_content, "周六一起看展");
        click(event, R.id.tv_start_date);
        pickDate(0);
        click(event, R.id.tv_end_date);
        pickDate(2);
        click(event, R.id.v_phone_number);
        click(event, R.id.tv_create);
        ImageSelectTest.giveResult(event, publish);
        click(publish, R.id.tv_publish);
        await(publish::isFinishing);

        JsonObject post = myLatestPost(token);
        assertEquals(4, post.get("type").getAsInt());
        JsonObject activity = post.getAsJsonObject("activity");
        // Compared as JSON text, so the array must hold exactly that one element.
        assertEquals("[2]", activity.get("need_opt_arr").toString());
        assertEquals(2, activity.get("state").getAsInt());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        // Only the date part is compared, because the stored time may carry a time of day after
        // it.
        assertTrue(activity.get("end_time").getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
    }

    @Test
    public void aPostNeedsACommunityTheAuthorJoined() {
        // The community belongs to a different account, and the app session is then switched to
        // another new user, who has joined nothing.
        JsonObject others = community(signUp(phone()), "别人的社区");
        signInApp(phone());
        PublishPostActivity none = launch(PublishPostActivity.class);
        type(none, R.id.et_content, "你好");
        click(none, R.id.tv_publish);
        // With no community passed and none joined, publishing stops at this toast.
        assertEquals("请先加入社区", awaitToast());

        PublishPostActivity notJoined = publishInto(others);
        type(notJoined, R.id.et_content, "你好");
        click(notJoined, R.id.tv_publish);
        assertEquals("只能发布到已加入的社区", awaitToast());
        // A rejected publish leaves the screen open, so the user can choose again.
        assertFalse(notJoined.isFinishing());
    }

    @Test
    public void publishesALinkAddedOnTheLinkScreen() {
        String token = signInApp(phone());
        PublishPostActivity publish = publishInto(community(token, "旅行团"));
        type(publish, R.id.et_content, "攻略在这里");
        click(publish, R.id.tv_add_link);
        AddLinkActivity link = next(publish, AddLinkActivity.class);
        type(link, R.id.et_content, "https://example.com/trip");
        click(link, R.id.tv_add);
        // The link screen has to finish before its result can be handed back.
        await(link::isFinishing);
        ImageSelectTest.giveResult(link, publish);
        assertEquals("https://example.com/trip", text(publish, R.id.tv_link_title));
        click(publish, R.id.tv_publish);
        await(publish::isFinishing);
        assertEquals("https://example.com/trip", myLatestPost(token).getAsJsonObject("og").get("url").getAsString());
    }
}
