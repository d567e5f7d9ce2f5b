/*
 * Covers acting on posts of the older screens: commenting, polls, favourites and deletion, event
 * sign-up with export, reports, feeds and reposts. Each screen is started by intent through open,
 * which keeps its controller so the @After method pauses, stops and destroys it. post makes each
 * post in a new community of its author. detail waits for the loaded content and a settled refresh
 * header before a test touches the screen. refused posts raw JSON with OkHttp, asserts that
 * res_code is not 1, and returns the backend's msg. Accounts take turns with enterApp, and each UI
 * step is checked against the backend.
 */
package com.alneto.app.ui.activity;

import static com.alneto.app.ui.activity.PostPublishTest.community;
import static com.alneto.app.ui.activity.PostPublishTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.main.storage.StorageCompat;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Reading a post of the older version and acting on it (PostDetailActivity and the screens it opens), each screen started by intent. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends BackendTestCase {

    /**
     * Starts at 500 and serves both phone numbers ("13600000500") and community names ("社区501").
     */
    private static int next = 500;
    /**
     * Every controller built by open, torn down after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static String phone() {
        return "13600000" + (next++);
    }

    /** A post by this user (into a community of theirs) with these extra fields; its id. */
    private static int post(String token, String fields) {
        // The community name is made unique with the counter.
        int community = community(token, "社区" + next++).get("community_id").getAsInt();
        return api("v2/posts/create", "{\"community_id_arr\":[" + community + "]," + fields + "}", token)
                .getAsJsonObject().get("post_id").getAsInt();
    }

    /** What the backend answers a call it refuses. */
    private static String refused(String path, String json, String token) throws IOException {
        // The URL is the app's base URL plus "api/" and the path; the token goes in a header and
        // the body is JSON.
        Request request = new Request.Builder().url(StorageCompat.getBaseUrl() + "api/" + path).header("token", token)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // try-with-resources closes the response, and its body, once it has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // res_code 1 marks success, so any other value counts as a refusal.
            assertNotEquals(1, reply.get("res_code").getAsInt());
            return reply.get("msg").getAsString();
        }
    }

    private <A extends android.app.Activity> A open(Class<A> clazz, Intent intent) {
        // setClass changes the given intent itself, pointing it at the class.
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent.setClass(RuntimeEnvironment.getApplication(), clazz));
        opened.add(controller);
        // setup takes the activity through create, start and resume before it is returned.
        return controller.setup().get();
    }

    private PostDetailActivity detail(int postId, String content) {
        PostDetailActivity detail = open(PostDetailActivity.class, new Intent().putExtra("post_id", postId));
        SmartRefreshLayout refresh = detail.findViewById(R.id.smart_refresh);
        // Loaded, and the pull-down header gone again (as a reader finds it).
        await(() -> content.equals(text(detail, R.id.tv_content)) && refresh.getState() == RefreshState.None);
        return detail;
    }

    @After
    public void closeOpened() {
        // Torn down in lifecycle order, so no screen outlives its test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        idle();
    }

    /** Opens the title bar menu and picks its only entry (delete for the author, report for others). */
    private static String menu(PostDetailActivity detail) {
        ((TitleBar) detail.findViewById(R.id.title_bar)).getRightView().performClick();
        idle();
        // The menu dialog holds a single entry, so row 0 is picked.
        View item = row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 0);
        String label = ((TextView) item.findViewById(R.id.tv_menu_text)).getText().toString();
        item.performClick();
        idle();
        return label;
    }

    @Test
    public void commentsOnAPostAndLikesTheComment() {
        String author = signUp(phone());
        int id = post(author, "\"type\":1,\"content\":\"周末去爬山吗\"");
        String reader = signInApp(phone());
        PostDetailActivity detail = detail(id, "周末去爬山吗");
        type(detail, R.id.et_comment, "算我一个");
        ((EditText) detail.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView comments = detail.findViewById(R.id.recycler_view_comment);
        await(() -> comments.getAdapter().getItemCount() == 1);
        // A click on the heart count likes the comment, and the count becomes "1".
        row(comments, 0).findViewById(R.id.tv_heart_count).performClick();
        await(() -> "1".equals(((TextView) row(comments, 0).findViewById(R.id.tv_heart_count)).getText().toString()));

        JsonObject comment = api("v2/comment/getList", "{\"post_id\":" + id + "}", reader).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("算我一个", comment.get("content").getAsString());
        assertEquals(1, comment.get("is_like").getAsInt());
        // The author gets a comment notice carrying the text and the post id.
        JsonObject notice = api("v2/notice/getPostCommentList", "{}", author).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("算我一个", notice.get("content").getAsString());
        assertEquals(id, notice.get("post_id").getAsInt());
    }

    @Test
    public void votesInAPollAndTheAuthorClosesIt() throws IOException {
        String author = signUp(phone());
        // Type 7 is a poll: its question goes in vote.content, and the post's own content is
        // empty, hence detail(id, "").
        int id = post(author, "\"type\":7,\"content\":\"\",\"vote\":{\"content\":\"午饭吃什么\",\"opt_arr\":[\"面\",\"饭\"]}");
        String voter = signInApp(phone());
        PostDetailActivity detail = detail(id, "");
        await(() -> "午饭吃什么".equals(text(detail, R.id.tv_poll_subject)));
        // Votes for the second option, "饭"; the vote asks for confirmation.
        row(detail.findViewById(R.id.recycler_view_poll_option), 1).performClick();
        idle();
        confirmDialog();
        await(() -> text(detail, R.id.tv_poll_user_count).contains("1"));
        JsonObject vote = api("v2/posts/getDetail", "{\"post_id\":" + id + "}", voter).getAsJsonObject().getAsJsonObject("vote");
        // Option 1 is marked as the voter's choice, and can_send drops to 0.
        assertEquals(1, vote.getAsJsonArray("opt_arr").get(1).getAsJsonObject().get("is_me").getAsInt());
        assertEquals(0, vote.get("can_send").getAsInt());
        int pollId = vote.get("post_vote_id").getAsInt();
        int option = vote.getAsJsonArray("opt_arr").get(0).getAsJsonObject().get("post_vote_opt_id").getAsInt();
        // A second vote, even for the other option, is refused.
        assertEquals("你已投过票", refused("v2/post_vote/send", "{\"post_vote_id\":" + pollId + ",\"post_vote_opt_id\":" + option + "}", voter));

        enterApp(author);
        PostDetailActivity own = detail(id, "");
        // Only the author sees the close-poll action.
        await(() -> "结束投票".equals(text(own, R.id.tv_poll_status)));
        click(own, R.id.tv_poll_status);
        confirmDialog();
        await(() -> "投票已结束".equals(text(own, R.id.tv_poll_status)));
        // Once the poll is closed, even a new account's vote is refused with the closed message.
        assertEquals("投票已结束", refused("v2/post_vote/send", "{\"post_vote_id\":" + pollId + ",\"post_vote_opt_id\":" + option + "}", signUp(phone())));
    }

    @Test
    public void favouritesAPostAndTheAuthorDeletesIt() throws IOException {
        String author = signUp(phone());
        int id = post(author, "\"type\":3,\"content\":\"好书推荐\"");
        String reader = signInApp(phone());
        PostDetailActivity detail = detail(id, "好书推荐");
        // Favouriting bumps the count to "1".
        click(detail, R.id.v_collection);
        await(() -> "1".equals(text(detail, R.id.tv_collection_count)));
        assertEquals(id, api("v2/posts/getMyFavPostList", "{}", reader).getAsJsonArray().get(0).getAsJsonObject().get("post_id").getAsInt());
        // The author gets a favourite notice with the post's content.
        assertEquals("好书推荐", api("v2/notice/getFavPostList", "{}", author).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
        // A reader cannot delete someone else's post.
        assertEquals("只能删除自己的帖子", refused("v2/posts/delPost", "{\"post_id\":" + id + "}", reader));

        enterApp(author);
        PostDetailActivity own = detail(id, "好书推荐");
        assertEquals("删除", menu(own));
        confirmDialog();
        // Deleting finishes the detail screen.
        await(own::isFinishing);
        // The deleted post drops out of the reader's favourites.
        assertEquals(0, api("v2/posts/getMyFavPostList", "{}", reader).getAsJsonArray().size());
        enterApp(reader);
        // The deleted post still loads its content, but shows the deleted panel and hides the
        // bottom action bar.
        PostDetailActivity gone = detail(id, "好书推荐");
        assertEquals(View.VISIBLE, gone.findViewById(R.id.v_deleted_info).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.v_bottom).getVisibility());
    }

    @Test
    public void signsUpForAnEventAndTheAuthorListsExportsAndClosesIt() throws IOException {
        String author = signUp(phone());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // 86,400,000 ms is 24 hours; the window runs from today 00:00 to tomorrow 23:59, so
        // sign-up is open whenever the test runs.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86_400_000L));
        int id = post(author, "\"type\":4,\"content\":\"\",\"activity\":{\"content\":\"周六看展\",\"start_time\":\"" + today
                + " 00:00\",\"end_time\":\"" + tomorrow + " 23:59\",\"need_opt_id_arr\":[1,2]}");
        signInApp(phone());
        PostDetailActivity detail = detail(id, "");
        await(() -> "去报名".equals(text(detail, R.id.tv_event_sign)));
        click(detail, R.id.tv_event_sign);
        SubmitRegistrationInformationActivity form = next(detail, SubmitRegistrationInformationActivity.class);
        type(form, R.id.et_user_name, "小王");
        type(form, R.id.et_phone, "13900001111");
        click(form, R.id.tv_commit);
        await(form::isFinishing);
        // Passes the form's result back to the detail screen, which then reads "已报名".
        ImageSelectTest.giveResult(form, detail);
        await(() -> "已报名".equals(text(detail, R.id.tv_event_sign)));

        enterApp(author);
        // The registration list is keyed by the event's own id, not the post id.
        int eventId = api("v2/posts/getDetail", "{\"post_id\":" + id + "}", author).getAsJsonObject()
                .getAsJsonObject("activity").get("post_activity_id").getAsInt();
        RegistrationUserInfoActivity list = open(RegistrationUserInfoActivity.class, new Intent().putExtra("id", eventId).putExtra("desc", "周六看展"));
        View user = row(list.findViewById(R.id.recycler_view), 0);
        assertEquals("姓名：小王", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        ((CheckBox) user.findViewById(R.id.cb_checked)).setChecked(true);
        click(list, R.id.tv_export);
        assertEquals("链接已复制", awaitToast());
        // Export copies a link to the clipboard, and downloading it gives CSV with quoted fields.
        String url = ((ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        try (Response csv = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(csv.body().string().contains("\"小王\",\"13900001111\""));
        }

        PostDetailActivity own = detail(id, "");
        // The author can close sign-up, and after confirming the status reads "报名已结束".
        await(() -> "关闭报名".equals(text(own, R.id.tv_event_status)));
        click(own, R.id.tv_event_status);
        confirmDialog();
        await(() -> "报名已结束".equals(text(own, R.id.tv_event_status)));
    }

    @Test
    public void reportsAPostOnce() throws IOException {
        String author = signUp(phone());
        int id = post(author, "\"type\":1,\"content\":\"低价出售\"");
        String reader = signInApp(phone());
        PostDetailActivity detail = detail(id, "低价出售");
        assertEquals("举报", menu(detail));
        ReportPostActivity report = next(detail, ReportPostActivity.class);
        // Chooses the reason at position 5 and adds a description before submitting.
        row(report.findViewById(R.id.recycler_view), 5).performClick();
        idle();
        type(report, R.id.et_report_desc, "疑似售假");
        click(report, R.id.tv_commit);
        // Success is shown as a dialog titled "提交成功", whose confirm closes the report screen.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_title) != null
                && "提交成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_title)).getText().toString()));
        confirmDialog();
        assertTrue(report.isFinishing());
        // A second report of the same post by the same reader is refused.
        assertEquals("你已举报过该帖子", refused("v2/posts/sendReport", "{\"post_id\":" + id + ",\"type\":6,\"content\":\"再次\"}", reader));
    }

    /** Text of the feed row at this position, in a fragment hosted where its code types it. */
    private static String feedRow(androidx.fragment.app.Fragment page, int position) {
        // The fragment's view must exist; the row's tv_content gives the post text.
        return ((TextView) row(page.requireView().findViewById(R.id.recycler_view), position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void feedsListNewestAndHotPostsAndAUsersPostsAndFavourites() {
        String author = signUp(phone());
        // The older post is made first, and it is the one the reader favourites below.
        int older = post(author, "\"type\":1,\"content\":\"旧帖\"");
        post(author, "\"type\":1,\"content\":\"新帖\"");
        String reader = signInApp(phone());
        api("v2/posts/addFav", "{\"post_id\":" + older + "}", reader);
        MainActivity main = launch(MainActivity.class);
        com.alneto.app.ui.fragment.HomeFragment home = new com.alneto.app.ui.fragment.HomeFragment();
        // HomeFragment is added straight into the main screen's content container.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, home).commitNow();
        androidx.viewpager.widget.PagerAdapter pages = ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.id.view_pager)).getAdapter();
        // Page 0 is the newest feed and page 1 the hot feed.
        androidx.fragment.app.Fragment newest = ((androidx.fragment.app.FragmentPagerAdapter) pages).getItem(0);
        androidx.fragment.app.Fragment hot = ((androidx.fragment.app.FragmentPagerAdapter) pages).getItem(1);
        await(() -> newest.getView() != null && hot.getView() != null);
        // The newest feed leads with the later post, and the hot feed with the favourited one.
        assertEquals("新帖", feedRow(newest, 0));
        assertEquals("旧帖", feedRow(hot, 0));

        int authorId = api("v2/posts/getDetail", "{\"post_id\":" + older + "}", reader).getAsJsonObject().get("create_user_id").getAsInt();
        PersonalHomepageActivity profile = open(PersonalHomepageActivity.class, new Intent().putExtra("user_id", authorId));
        com.alneto.app.ui.fragment.PersonalHomepageCreationFragment created = com.alneto.app.ui.fragment.PersonalHomepageCreationFragment.newInstance();
        // The creations fragment reads its user from this field, set before the fragment is added.
        created.userId = authorId;
        com.alneto.app.ui.fragment.PersonalHomepageCollectionFragment favourites = com.alneto.app.ui.fragment.PersonalHomepageCollectionFragment.newInstance();
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, created).add(android.R.id.content, favourites).commitNow();
        // The author's posts are listed newest first.
        assertEquals("新帖", feedRow(created, 0));
        assertEquals("旧帖", feedRow(created, 1));
        assertEquals("旧帖", feedRow(favourites, 0));
    }

    @Test
    public void repostsAPostWithAComment() {
        String author = signUp(phone());
        int id = post(author, "\"type\":1,\"content\":\"山顶日出\"");
        String reader = signInApp(phone());
        // The reader needs a community of their own to publish the repost into.
        community(reader, "转发社");
        PostDetailActivity detail = detail(id, "山顶日出");
        click(detail, R.id.v_repost);
        PublishPostActivity repost = next(detail, PublishPostActivity.class);
        assertEquals("山顶日出", text(repost, R.id.tv_parent_content));
        type(repost, R.id.et_content, "太美了");
        click(repost, R.id.tv_publish_community);
        SelectPublishCommunityActivity select = next(repost, SelectPublishCommunityActivity.class);
        // Picks the first community and hands the choice back to the publish screen.
        row(select.findViewById(R.id.recycler_view), 0).performClick();
        click(select, R.id.tv_complete);
        ImageSelectTest.giveResult(select, repost);
        click(repost, R.id.tv_publish);
        await(repost::isFinishing);
        JsonObject mine = api("v2/posts/getMyPostList", "{}", reader).getAsJsonArray().get(0).getAsJsonObject();
        // The repost is stored as type 6, with the original post as parent, and the original's
        // relay_count goes up to 1.
        assertEquals(6, mine.get("type").getAsInt());
        assertEquals("山顶日出", mine.getAsJsonObject("parent").get("content").getAsString());
        assertEquals(1, api("v2/posts/getDetail", "{\"post_id\":" + id + "}", reader).getAsJsonObject().get("relay_count").getAsInt());
    }
}
