/*
 * Communities are checked through the UI and the backend together. Backend calls through api set
 * up owners, communities, posts, friends and joins, and read the results back for assertions.
 * Screens are driven with the BackendTestCase helpers, with ImageSelectTest's helpers used for
 * album picking, cropping and passing activity results. startAs signs the app and the IM SDK in as
 * an account for the sharing test. Activities built with open go into the static opened list,
 * which closeOpened empties after each test.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.app.AppApplication;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.CommentBean;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.CommunityTravelGuideBean;
import com.alneto.app.http.response.PostBean;
import com.alneto.app.ui.adapter.PostAdapter;
import com.alneto.app.ui.fragment.AddCommunityHobbyTagFragment;
import com.alneto.app.ui.fragment.AddCommunitySkillTagFragment;
import com.alneto.app.ui.fragment.CommunityContentFragment;
import com.alneto.app.ui.fragment.CommunityDetailContentFragment;
import com.alneto.app.ui.fragment.CommunityDetailMemberFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.contact.UserInfoManager;
import app.nim.attachment.CommunityAttachment;
import app.util.UserManager;

/** The older version's communities: create with tags, place and school; search, join, leave; delete; share as a card. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends BackendTestCase {

    /**
     * Suffix for unique phone numbers. Its prefix differs from the one in ChatTest, so the two
     * classes do not register the same numbers.
     */
    private static int next = 100;

    private static String phone() {
        return "13700000" + (next++);
    }

    private static int userId(String token) {
        return api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
    }

    /** A community made through the backend: hobby 1 (摄影) and skill 2 (设计); returns its id. */
    private static int community(String token, String name) {
        api("v2/community/createOrUpdate", "{\"community_id\":-1,\"name\":\"" + name + "\",\"description\":\"介绍\","
                + "\"img_url\":\"http://img/c.png\",\"hobby_id_arr\":[1],\"skill_id_arr\":[2]}", token);
        return created(token).get(0).getAsJsonObject().get("community_id").getAsInt();
    }

    private static JsonArray created(String token) {
        // type 1 asks getMyCreateOrJoin for the communities this token created.
        return api("v2/community/getMyCreateOrJoin", "{\"type\":1}", token).getAsJsonArray();
    }

    private static JsonObject detail(int id, String token) {
        return api("v2/community/getDetail", "{\"community_id\":" + id + "}", token).getAsJsonObject();
    }

    /** The community as the detail screen has it. */
    private static CommunityBean bean(int id, String token) {
        // Gson maps the detail reply onto CommunityBean, the object the screens receive in the
        // community_bean extra.
        return new com.google.gson.Gson().fromJson(detail(id, token), CommunityBean.class);
    }

    /**
     * Returns the list view of the first top-level fragment of the given type. When there is none
     * it throws an AssertionError naming the type, so the test fails with that message.
     */
    private static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 40 RGB image encoded as PNG gives valid image bytes for both the album and
        // the crop result.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void createWithCoverTagsPlaceAndSchool() throws Exception {
        // The device is prepared, a cover is placed in the album, and both location permissions
        // are granted so the location screen can locate without asking.
        ImageSelectTest.setUpDevice();
        ImageSelectTest.placeImage("cover.png", png());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        String token = signInApp(phone());
        CreateCommunityActivity create = launch(CreateCommunityActivity.class);
        type(create, R.id.et_community_name, "摄影爱好者");
        type(create, R.id.et_community_desc, "一起拍照");
        // Cover: from the album, cropped square, uploaded.
        click(create, R.id.iv_avatar);
        // Item 1 of the avatar chooser dialog is the album choice. The picked image is cropped
        // with new PNG bytes before the cover appears.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 1).performClick();
        ImageSelectTest.pick(create, 0);
        ImageSelectTest.crop(create, png());
        await(() -> ((android.widget.ImageView) create.findViewById(R.id.iv_avatar)).getDrawable() != null);
        // Tags: a hobby and a skill from the two tabs.
        click(create, R.id.v_community_tag);
        AddCommunityTagActivity tags = next(create, AddCommunityTagActivity.class);
        // Hobby row 0 and skill row 1 are tapped, and the selected-tag list must grow to two
        // before saving.
        row(listOf(tags, AddCommunityHobbyTagFragment.class), 0).performClick();
        row(listOf(tags, AddCommunitySkillTagFragment.class), 1).performClick();
        await(() -> ((RecyclerView) tags.findViewById(R.id.recycler_view_tag)).getAdapter().getItemCount() == 2);
        click(tags, R.id.tv_save);
        // Passes the finished tag screen's result back to the create screen, which then shows both
        // tags.
        ImageSelectTest.giveResult(tags, create);
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.recycler_view_tag)).getAdapter().getItemCount());
        // Place: located on the map and submitted.
        BDLocation fix = new BDLocation();
        fix.setCountry("中国");
        fix.setCity("杭州市");
        // Provides a fixed location for LocationClient. It is reset to null afterwards so later
        // locating does not get it.
        LocationClient.setTestLocation(fix);
        click(create, R.id.v_recommend_area);
        AddLocationActivity location = next(create, AddLocationActivity.class);
        idle();
        ((TitleBar) location.findViewById(R.id.title_bar)).getRightView().performClick();
        await(location::isFinishing);
        LocationClient.setTestLocation(null);
        ImageSelectTest.giveResult(location, create);
        assertEquals("杭州市", text(create, R.id.tv_recommend_area));
        // School: searched and picked.
        click(create, R.id.v_select_school);
        SelectSchoolActivity school = next(create, SelectSchoolActivity.class);
        // The first result for the typed text is picked, and it must be the school name asserted
        // below.
        type(school, R.id.et_school_name, "浙江");
        row(school.findViewById(R.id.recycler_view), 0).performClick();
        ImageSelectTest.giveResult(school, create);
        assertEquals("浙江大学", text(create, R.id.tv_school_name));

        click(create, R.id.tv_create);
        await(create::isFinishing);
        assertEquals(create.getString(R.string.create_success), awaitToast());
        // After creating, the backend's newest created community carries every chosen value. It
        // also carries an uploaded image path and can_edit set to 1 for its owner.
        JsonObject made = created(token).get(0).getAsJsonObject();
        assertEquals("摄影爱好者", made.get("name").getAsString());
        assertEquals("摄影", made.getAsJsonArray("hobby_arr").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("设计", made.getAsJsonArray("skill_arr").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("杭州市", made.get("city").getAsString());
        assertEquals("浙江大学", made.get("school_name").getAsString());
        assertTrue(made.get("img_url").getAsString().contains("/alneto-media/"));
        assertEquals(1, made.get("can_edit").getAsInt());
    }

    @Test
    public void anotherUserSearchesJoinsAndLeaves() {
        // The owner only exists on the backend. The second account is the one signed into the app,
        // so the screens show the community as a stranger sees it.
        String owner = signUp(phone());
        int id = community(owner, "登山队");
        int post = api("v2/posts/create", "{\"type\":1,\"content\":\"周末爬山\",\"community_id_arr\":[" + id + "]}", owner)
                .getAsJsonObject().get("post_id").getAsInt();
        api("v2/comment/sendComment", "{\"post_id\":" + post + ",\"content\":\"同去\"}", owner);
        String token = signInApp(phone());
        SearchCommunityActivity search = launch(SearchCommunityActivity.class);
        type(search, R.id.et_keyword, "登山");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Only the row's join button is tapped, not the row. Membership is then read back from the
        // backend as the joining account.
        row(results, 0).findViewById(R.id.tv_join).performClick();
        await(() -> detail(id, token).get("is_join").getAsInt() == 1);
        // The member count of 2 is the owner plus the new member, and the owner gets a join notice
        // naming the community and the joiner.
        assertEquals(2, detail(id, token).get("user_count").getAsInt());
        JsonObject notice = api("v2/notice/getJoinCommunityList", "{}", owner).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("登山队", notice.get("community_name").getAsString());
        assertEquals(userId(token), notice.get("join_user_id").getAsInt());
        // The detail page: a member may leave (after confirming), not edit.
        row(results, 0).performClick();
        CommunityDetailActivity page = next(search, CommunityDetailActivity.class);
        await(() -> page.getString(R.string.joined).equals(text(page, R.id.tv_join_community)));
        // A member sees no more-menu, and the post count is the single post created above.
        assertEquals(View.GONE, page.findViewById(R.id.iv_more).getVisibility());
        assertEquals("1", text(page, R.id.tv_community_post_count));
        RecyclerView posts = listOf(page, CommunityDetailContentFragment.class);
        await(() -> posts.getAdapter().getItemCount() == 1);
        // A tap on the heart of a comment not yet liked likes it (the row has no comment button,
        // so its comments are opened as the list's loadComments does).
        PostBean shown = ((PostAdapter) posts.getAdapter()).getItem(0);
        shown.setComments(new ArrayList<>(java.util.Arrays.asList(new com.google.gson.Gson().fromJson(
                api("v2/comment/getList", "{\"post_id\":" + post + "}", token), CommentBean[].class))));
        shown.setShowComment(true);
        posts.getAdapter().notifyDataSetChanged();
        RecyclerView comments = row(posts, 0).findViewById(R.id.recycler_view_comment);
        row(comments, 0).findViewById(R.id.iv_heart).performClick();
        // The like is checked through the joining account's token, which is the account that
        // tapped the heart.
        await(() -> api("v2/comment/getList", "{\"post_id\":" + post + "}", token).getAsJsonArray().get(0).getAsJsonObject().get("is_like").getAsInt() == 1);
        click(page, R.id.tv_join_community);
        // Leaving asks for confirmation first. After confirming, the button label changes back and
        // the member count drops to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        await(() -> page.getString(R.string.join_the_community).equals(text(page, R.id.tv_join_community)));
        assertEquals(0, detail(id, token).get("is_join").getAsInt());
        assertEquals(1, detail(id, token).get("user_count").getAsInt());
    }

    @Test
    public void theOwnerDismissesTheCommunity() {
        // Signing the owner into the app makes the detail screen show the more-menu and hide the
        // join button.
        String owner = signInApp(phone());
        int id = community(owner, "读书会");
        CommunityDetailActivity page = open(CommunityDetailActivity.class, new Intent().putExtra("community_bean", bean(id, owner)));
        View more = page.findViewById(R.id.iv_more);
        await(() -> more.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.tv_join_community).getVisibility());
        click(page, R.id.iv_more);
        // Item 2 of the more-menu leads to a confirmation whose button reads the delete label.
        // Deleting closes the page and leaves the owner with no created communities.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 2).performClick();
        TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm);
        assertEquals(page.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        await(page::isFinishing);
        assertEquals(page.getString(R.string.deleted), awaitToast());
        assertEquals(0, created(owner).size());
    }

    @Test
    public void myCreatedAndJoinedListsLeadToTheMembers() {
        // The other account creates one community that does not count for this user. The user
        // creates two and joins a fourth made by the other account, so the lists expect 2 created
        // and 1 joined.
        String other = signUp(phone());
        community(other, "甲社");
        String token = signInApp(phone());
        community(token, "乙社");
        community(token, "丙社");
        int joined = community(other, "丁社");
        api("v2/community/join", "{\"community_id\":" + joined + "}", token);
        CommunityActivity mine = launch(CommunityActivity.class);
        RecyclerView createdList = contentList(mine, 0), joinedList = contentList(mine, 1);
        await(() -> createdList.getAdapter().getItemCount() == 2 && joinedList.getAdapter().getItemCount() == 1);
        // Advances the main looper by two seconds so the refresh header settles before the keyword
        // is typed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the refresh header settles
        // The keyword filters the created list down to the one community whose name contains it.
        type(mine, R.id.et_keyword, "乙");
        await(() -> createdList.getAdapter().getItemCount() == 1);
        assertEquals("乙社", ((TextView) row(createdList, 0).findViewById(R.id.tv_community_name)).getText().toString());
        row(joinedList, 0).performClick();
        CommunityDetailActivity page = next(mine, CommunityDetailActivity.class);
        await(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        RecyclerView members = listOf(page, CommunityDetailMemberFragment.class);
        // The joined community has two members, its creator and this user, and the creator is
        // listed first.
        await(() -> members.getAdapter().getItemCount() == 2);
        String ownerName = api("v2/user/getUserInfoV2", "{}", other).getAsJsonObject().get("name").getAsString();
        assertEquals(ownerName, ((TextView) row(members, 0).findViewById(R.id.tv_user_name)).getText().toString());

        // The city ranking is empty until the user has a place; the hot one ranks the largest first.
        CommunityTravelGuideBean city = new CommunityTravelGuideBean();
        // banner_id 1 opens the city ranking. This user has no place set, so the status layout is
        // shown instead of a list.
        city.setBanner_id(1);
        CommunityCardDetailActivity ranking = open(CommunityCardDetailActivity.class, new Intent().putExtra("community_guide_bean", city));
        await(() -> ranking.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
        CommunityTravelGuideBean hot = new CommunityTravelGuideBean();
        // banner_id 3 opens the hot ranking of all four communities made in this test. The joined
        // one ranks first because it is the only one with two members.
        hot.setBanner_id(3);
        CommunityCardDetailActivity top = open(CommunityCardDetailActivity.class, new Intent().putExtra("community_guide_bean", hot));
        RecyclerView ranked = top.findViewById(R.id.recycler_view);
        await(() -> ranked.getAdapter().getItemCount() == 4);
        assertEquals("丁社", ((TextView) row(ranked, 0).findViewById(R.id.tv_community_name)).getText().toString());
    }

    /** The list of the "my communities" tab of this mode (0 created, 1 joined). */
    private static RecyclerView contentList(CommunityActivity activity, int mode) {
        // A one-element array lets the polling lambda hand the list out. The loop waits until a
        // CommunityContentFragment with the given mode field has a view, and if several match the
        // last one wins.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommunityContentFragment && ((CommunityContentFragment) f).mode == mode && f.getView() != null) {
                    list[0] = f.requireView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void editKeepsTheTagsAndAtMostSixCanBePicked() {
        String token = signInApp(phone());
        int id = community(token, "旧名字");
        // Opened with an existing community's bean, the screen edits it and shows its two stored
        // tags.
        CreateCommunityActivity edit = open(CreateCommunityActivity.class, new Intent().putExtra("community_bean", bean(id, token)));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycler_view_tag)).getAdapter().getItemCount());
        type(edit, R.id.et_community_name, "新名字");
        click(edit, R.id.tv_create);
        await(edit::isFinishing);
        assertEquals(edit.getString(R.string.save_successfully), awaitToast());
        JsonObject saved = detail(id, token);
        assertEquals("新名字", saved.get("name").getAsString());
        // Saving under a new name keeps one hobby and one skill and does not create a second
        // community.
        assertEquals(1, saved.getAsJsonArray("hobby_arr").size());
        assertEquals(1, saved.getAsJsonArray("skill_arr").size());
        assertEquals(1, created(token).size());

        // Six tags chosen already: a seventh is refused.
        ArrayList<AddTagBean> six = new ArrayList<>();
        // Ids 1 to 6: the first three have type 1 and the last three type 2, giving six
        // preselected tags.
        for (int i = 1; i <= 6; i++) {
            AddTagBean t = new AddTagBean();
            t.setId(i);
            t.setType(i <= 3 ? 1 : 2);
            t.setName("标签" + i);
            six.add(t);
        }
        AddCommunityTagActivity tags = open(AddCommunityTagActivity.class, new Intent().putExtra("tag_list", six));
        // Hobby row 5 is tapped as a seventh tag. It is refused with the maximum-tag toast, and
        // the selection stays at six.
        row(listOf(tags, AddCommunityHobbyTagFragment.class), 5).performClick();
        assertEquals(tags.getString(R.string.add_community_tag_max_tip), awaitToast());
        assertEquals(6, ((RecyclerView) tags.findViewById(R.id.recycler_view_tag)).getAdapter().getItemCount());
    }

    @Test
    public void sharedToAFriendArrivesAsACommunityCard() {
        String a = signUp(phone()), b = signUp(phone());
        // A sends a friend request to B, and B sets it to state 2 with the returned friend id.
        int friend = api("v2/friend/addFriend", "{\"friend_user_id\":" + userId(b) + "}", a).getAsJsonObject().get("friend_id").getAsInt();
        api("v2/friend/setState", "{\"friend_id\":" + friend + ",\"state\":2}", b);
        String bName = api("v2/user/getUserInfoV2", "{}", b).getAsJsonObject().get("name").getAsString();
        int id = community(a, "跑步社");
        // The app and the IM SDK are signed in as A, and A's IM account is kept for B's history
        // query later.
        String aAccid = startAs(a);
        SelectFriendShareCommunityActivity share = open(SelectFriendShareCommunityActivity.class,
                new Intent().putExtra("community_bean", bean(id, a)));
        type(share, R.id.et_keyword, bName);
        row(share.findViewById(R.id.recycler_view_friend), 0).performClick();
        // Earlier toasts are reset so awaitToast returns the one from the share.
        org.robolectric.shadows.ShadowToast.reset();
        ((TitleBar) share.findViewById(R.id.title_bar)).getRightView().performClick();
        assertEquals(share.getString(R.string.repost_success), awaitToast());

        startAs(b);
        List<IMMessage> got = new ArrayList<>();
        // Anchors at Long.MAX_VALUE / 2, a time later than any message, and queries up to ten
        // older messages in B's session with A.
        NIMClient.getService(MsgService.class).queryMessageListEx(
                com.netease.nimlib.sdk.msg.MessageBuilder.createEmptyMessage(aAccid, SessionTypeEnum.P2P, Long.MAX_VALUE / 2),
                QueryDirectionEnum.QUERY_OLD, 10, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable e) {
                        // A null result adds nothing, so await keeps waiting until a message list
                        // arrives.
                        if (result != null) got.addAll(result);
                    }
                });
        await(() -> !got.isEmpty());
        CommunityAttachment card = (CommunityAttachment) got.get(0).getAttachment();
        assertEquals("跑步社", card.getCommunity_name());
        assertEquals(String.valueOf(id), card.getCommunity_id());
    }

    /** The app started after this account signed in (IM signed in too); returns its IM account. */
    private static String startAs(String token) {
        // The IM credentials are fetched from the backend here, stored before initSdk so the SDK
        // starts with this account, and the returned account is the stored one.
        enterApp(token);
        JsonObject yx = api("v2/yx/getToken", "{}", token).getAsJsonObject();
        UserManager.setNeAccount(yx.get("yx_accid").getAsString());
        UserManager.setNeToken(yx.get("yx_token").getAsString());
        AppApplication.initSdk();
        UserInfoManager.getInstance().updateUserInfo(UserManager.getUserBean());
        idle();
        return yx.get("yx_accid").getAsString();
    }

    private static <A extends Activity> A open(Class<A> clazz, Intent intent) {
        // Builds the activity and records its controller before setup takes it to the resumed,
        // visible state.
        org.robolectric.android.controller.ActivityController<A> c = org.robolectric.Robolectric.buildActivity(clazz, intent);
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Static, so every test instance shares it. closeOpened destroys its activities and empties it
     * after each test.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @org.junit.After
    public void closeOpened() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            // Each activity is paused, stopped and destroyed in lifecycle order, and the list is
            // then cleared so no controller is destroyed twice.
            c.pause().stop().destroy();
        }
        opened.clear();
    }
}
