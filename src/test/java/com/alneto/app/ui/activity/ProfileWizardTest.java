/*
 * Exercises the profile-completion screens against the test backend, first as a full wizard and
 * then as screens opened later in edit mode. Robolectric does not launch activities started for a
 * result. So openForResult waits for the recorded intent and builds the target itself, and pick or
 * the test passes the result back through receiveResult. Every activity built this way is kept in
 * opened and torn down after each test. Phone numbers come from a shared counter, so each sign-up
 * uses a fresh account.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.http.response.DegreeBean;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.http.response.SchoolBean;
import com.camerakit.CameraKitView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;
import app.util.UserManager;
import widget.picker.PickerDialog;
import widget.picker.SinglePicker;

/** The older version's profile completion (started by intent), and editing its entries later. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest extends BackendTestCase {

    /**
     * Each use reads the value and then increments it, so the two sign-ups in the wizard test get
     * consecutive numbers, such as 13500000100 and then 13500000101 when the counter starts at
     * 100.
     */
    private static int next = 100;
    /**
     * Controllers built by open, so that closeOpened can end each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpened() {
        // Runs pause, stop and destroy in lifecycle order, so no activity from one test stays
        // alive into the next.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Builds the activity from the given intent and records its controller for teardown. It then
     * runs setup so the activity is created, started, resumed and visible before it is returned.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The screen the activity started for a result, brought up. */
    private <A extends Activity> A openForResult(Activity from, Class<A> type, ShadowActivity.IntentForResult[] started) {
        // Polls until from has recorded a start-for-result. The intent is written into started[0],
        // because a lambda cannot assign a local variable, and the caller needs it later to match
        // the result to the original request.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        // Fails at once if the app opened a different screen than the one the test expects.
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        return open(type, started[0].intent);
    }

    /** Searches the school or major list, taps the first hit (a major by its name) and hands the choice back. */
    private void pick(Activity from, Class<? extends Activity> type, int searchId, String keyword) {
        // A one-element array lets the lambda in openForResult pass the started intent back to
        // this method.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Activity list = openForResult(from, type, started);
        type(list, searchId, keyword);
        View first = row(list.findViewById(R.id.recycler_view), 0);
        (first.findViewById(R.id.tv_major) != null ? first.findViewById(R.id.tv_major) : first).performClick();
        // Lets the list screen run its click handler and set its result before that result is
        // read.
        idle();
        // Delivers the list screen's result code and data to from, keyed by the intent of the
        // original request, as the system would after the list finishes.
        shadowOf(from).receiveResult(started[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Clears the application shadow's queue of started activities, so a later poll does not
        // pick up this list screen again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the degree wheel, turns it to the degree and confirms. */
    private static void pickDegree(Activity from, String degree) {
        // Clears earlier dialogs, so the await below can match only the picker that this click
        // opens.
        ShadowDialog.reset();
        click(from, R.id.tv_degree);
        await(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wheel sits inside the dialog's layout, so find locates it by type rather than by id.
        SinglePicker wheel = find(dialog.getWindow().getDecorView(), SinglePicker.class);
        // Checks every entry and selects the one whose text equals degree. If none matches, the
        // wheel stays where it was and confirm takes that entry.
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) {
            if (degree.equals(wheel.getAdapter().getItemText(i))) wheel.setSelectedIndex(i);
        }
        dialog.findViewById(R.id.picker_confirm).performClick();
        idle();
    }

    /**
     * Depth-first search of the view tree that returns the first view of the given type, counting
     * the root itself. It returns null when no view matches.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theWizardSavesTheProfileAndEndsOnTheMainScreen() {
        // The first account is given hobby 1 and a community tagged with hobby 1. The later
        // assertions expect this account and this community at the top of the recommendation
        // lists.
        String other = signUp("13500000" + (next++));
        api("v2/user/saveMyHobby", "{\"hobby_id_arr\":[1]}", other);   // 摄影
        api("v2/community/createOrUpdate", "{\"name\":\"光影社\",\"img_url\":\"http://127.0.0.1/c.png\",\"hobby_id_arr\":[1]}", other);
        String token = signInApp("13500000" + (next++));
        FillInUserInfoActivity fill = launch(FillInUserInfoActivity.class);
        // Opens the upload menu and picks its first entry, which starts the camera screen for a
        // result.
        click(fill, R.id.v_upload_card);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 0).performClick();   // camera
        idle();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        CaptureIDCardActivity camera = openForResult(fill, CaptureIDCardActivity.class, started);
        // A small JPEG (40x25 pixels, quality 90) is built in memory and handed to CameraKitView
        // before the capture tap, so the capture has image bytes to work with.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraKitView.setTestImage(jpeg.toByteArray());
        // Storage permissions are granted before the capture tap, so any permission check it makes
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(camera, R.id.iv_capture);
        await(camera::isFinishing);
        // Passes the camera screen's result back to the form, the same way pick does for the list
        // screens.
        shadowOf(fill).receiveResult(started[0].intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(() -> fill.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);   // uploaded
        type(fill, R.id.et_legal_name, "张三");
        click(fill, R.id.tv_school_name);
        pick(fill, SelectSchoolActivity.class, R.id.et_school_name, "清华");
        click(fill, R.id.tv_major);
        pick(fill, SelectMajorActivity.class, R.id.et_major, "软件");
        pickDegree(fill, "本科");
        // Joining the three field texts with | checks school, degree and major in a single
        // comparison, and a failure shows all three values.
        assertEquals("清华大学|本科|软件工程", text(fill.getWindow().getDecorView(), R.id.tv_school_name) + "|"
                + text(fill.getWindow().getDecorView(), R.id.tv_degree) + "|" + text(fill.getWindow().getDecorView(), R.id.tv_major));
        click(fill, R.id.tv_continue);

        // Each continue button leads to the next wizard screen. The first hobby row and the second
        // skill row are the choices the backend is checked for at the end.
        SelectHobbiesActivity hobbies = next(fill, SelectHobbiesActivity.class);
        row(hobbies.findViewById(R.id.recycler_view), 0).performClick();
        click(hobbies, R.id.tv_continue);
        SelectSkillsActivity skills = next(hobbies, SelectSkillsActivity.class);
        row(skills.findViewById(R.id.recycler_view), 1).performClick();
        click(skills, R.id.tv_continue);
        EducationActivity education = next(skills, EducationActivity.class);
        // Education is not entered a second time, because the entry saved from the first step is
        // already listed.
        assertEquals("清华大学", text(row(education.findViewById(R.id.recycler_view), 0), R.id.tv_school_name));
        click(education, R.id.tv_continue);
        WorkExperienceActivity work = next(education, WorkExperienceActivity.class);
        click(work, R.id.tv_next);

        // The other account appears under its default name, "用户" followed by its numeric user id.
        RecommendUserActivity users = next(work, RecommendUserActivity.class);
        View sharer = row(users.findViewById(R.id.recycler_view), 0);
        assertEquals("用户" + api("v2/user/getUserInfoV2", "{}", other).getAsJsonObject().get("user_id").getAsInt(),
                text(sharer, R.id.tv_user_name));
        click(users, R.id.tv_next);
        RecommendCommunityActivity communities = next(users, RecommendCommunityActivity.class);
        View club = row(communities.findViewById(R.id.recycler_view), 0);
        assertEquals("光影社", text(club, R.id.tv_community_name));
        // After the join request completes, the button text changes to the joined string.
        club.findViewById(R.id.tv_join).performClick();
        idle();
        assertEquals(communities.getString(R.string.joined), text(row(communities.findViewById(R.id.recycler_view), 0), R.id.tv_join));
        click(communities, R.id.tv_complete);
        // The final screen starts MainActivity directly rather than for a result, so the plain
        // started-activity record is polled.
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(communities).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());

        // Backend checks follow: the profile is flagged complete, it holds each choice made in the
        // UI, and the community with id 1 now reports is_join 1.
        JsonObject me = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject();
        assertEquals(1, me.get("is_perfect_info").getAsInt());
        // The uploaded card image URL is also stored locally in UserManager.
        assertTrue(UserManager.getIdCardImageUrl().endsWith(".jpg"));
        JsonObject edu = me.getAsJsonArray("education_arr").get(0).getAsJsonObject();
        assertEquals("清华大学 本科 软件工程", edu.get("school_name").getAsString() + " "
                + edu.get("degree_name").getAsString() + " " + edu.get("major_name").getAsString());
        assertEquals("摄影", me.getAsJsonArray("hobby_arr").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("设计", me.getAsJsonArray("skill_arr").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, api("v2/community/getDetail", "{\"community_id\":1}", token).getAsJsonObject().get("is_join").getAsInt());
    }

    @Test
    public void theFirstStepWantsAChineseNameAndTheCardPhoto() {
        // School, major and degree are preset in UserManager, so only the name and the card photo
        // are left to supply.
        signInApp("13500000" + (next++));
        SchoolBean school = new SchoolBean();
        school.setSchool_id(1);
        school.setName("北京大学");
        UserManager.setSchool(school);
        MajorBean major = new MajorBean();
        major.setMajor_id(1);
        major.setName("法学");
        UserManager.setMajor(major);
        DegreeBean degree = new DegreeBean();
        degree.setDegree_id(2);
        degree.setName("本科");
        UserManager.setDegree(degree);
        FillInUserInfoActivity fill = launch(FillInUserInfoActivity.class);
        // Continue starts out disabled.
        assertFalse(fill.findViewById(R.id.tv_continue).isEnabled());
        // A Latin name shows the Chinese-name hint, while a Chinese name clears the hint and
        // enables continue.
        type(fill, R.id.et_legal_name, "Tom");
        assertEquals(fill.getString(R.string.please_enter_chinese_name), text(fill.getWindow().getDecorView(), R.id.tv_legal_name_check_result));
        type(fill, R.id.et_legal_name, "张三");
        assertEquals("", text(fill.getWindow().getDecorView(), R.id.tv_legal_name_check_result));
        assertTrue(fill.findViewById(R.id.tv_continue).isEnabled());
        // Without a card photo, continue only shows a toast and starts no activity.
        click(fill, R.id.tv_continue);
        assertEquals(fill.getString(R.string.please_upload_id_card), awaitToast());
        assertNull(shadowOf(fill).getNextStartedActivity());
    }

    @Test
    public void inEditModeAnEducationAndAWorkEntryAreAddedAndDeleted() {
        String token = signInApp("13500000" + (next++));
        // One edit-mode intent is copied for each screen, and setClass on each copy points it at
        // the activity to open.
        Intent edit = new Intent().putExtra(AppConstants.KEY_MODE, AppConstants.TYPE_EDIT);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        EducationActivity education = open(EducationActivity.class, new Intent(edit).setClass(RuntimeEnvironment.getApplication(), EducationActivity.class));
        RecyclerView list = education.findViewById(R.id.recycler_view);
        // In edit mode the first row of the empty list has an add control, and tapping it starts
        // AddEducationActivity for a result.
        row(list, 0).findViewById(R.id.v_add).performClick();
        AddEducationActivity add = openForResult(education, AddEducationActivity.class, started);
        click(add, R.id.tv_school_name);
        pick(add, SelectSchoolActivity.class, R.id.et_school_name, "复旦");
        pickDegree(add, "硕士");
        click(add, R.id.tv_major);
        pick(add, SelectMajorActivity.class, R.id.et_major, "数学");
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.save_successfully), awaitToast());
        // The list grows from one row to two after the save, and the new entry takes position 0.
        await(() -> list.getAdapter().getItemCount() == 2);
        // The row's description joins the degree and the major with |.
        assertEquals("硕士|数学与应用数学", text(row(list, 0), R.id.tv_desc));
        assertEquals("复旦大学", api("v2/user/getMyEducation", "{}", token).getAsJsonArray().get(0).getAsJsonObject().get("school_name").getAsString());

        // Tapping an existing entry opens the same add screen for that entry. Its title bar's
        // right button deletes the entry once a confirm dialog is accepted.
        row(list, 0).performClick();
        AddEducationActivity change = openForResult(education, AddEducationActivity.class, started);
        ((TitleBar) change.findViewById(R.id.title_bar)).getRightView().performClick();
        idle();
        // Toasts are reset between the delete tap and the confirm, so awaitToast reads only the
        // deletion message.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(change.getString(R.string.delete_successfully), awaitToast());
        await(() -> list.getAdapter().getItemCount() == 1);
        // The list is back to a single row and the server holds no education entry.
        assertEquals(0, api("v2/user/getMyEducation", "{}", token).getAsJsonArray().size());

        // The same add-then-delete sequence runs for work experience, where the company and
        // position are typed instead of picked.
        WorkExperienceActivity work = open(WorkExperienceActivity.class, new Intent(edit).setClass(RuntimeEnvironment.getApplication(), WorkExperienceActivity.class));
        RecyclerView jobs = work.findViewById(R.id.recycler_view);
        row(jobs, 0).findViewById(R.id.v_add).performClick();
        AddWorkExperienceActivity addJob = openForResult(work, AddWorkExperienceActivity.class, started);
        type(addJob, R.id.et_company, "星河科技");
        type(addJob, R.id.et_position, "产品经理");
        click(addJob, R.id.tv_save);
        assertEquals(addJob.getString(R.string.save_successfully), awaitToast());
        await(() -> jobs.getAdapter().getItemCount() == 2);
        JsonArray saved = api("v2/user/getMyExperience", "{}", token).getAsJsonArray();
        assertEquals("星河科技 产品经理", saved.get(0).getAsJsonObject().get("name").getAsString() + " "
                + saved.get(0).getAsJsonObject().get("position").getAsString());

        row(jobs, 0).performClick();
        AddWorkExperienceActivity changeJob = openForResult(work, AddWorkExperienceActivity.class, started);
        ((TitleBar) changeJob.findViewById(R.id.title_bar)).getRightView().performClick();
        idle();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(changeJob.getString(R.string.delete_successfully), awaitToast());
        await(() -> jobs.getAdapter().getItemCount() == 1);
        assertEquals(0, api("v2/user/getMyExperience", "{}", token).getAsJsonArray().size());
    }

    @Test
    public void inEditModeTheSavedHobbiesShowAndTheNewChoiceIsSaved() {
        String token = signInApp("13500000" + (next++));
        // Hobby 2 is saved through the API first, so edit mode has to show it among the selected
        // tags.
        api("v2/user/saveMyHobby", "{\"hobby_id_arr\":[2]}", token);   // 阅读
        SelectHobbiesActivity hobbies = open(SelectHobbiesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectHobbiesActivity.class)
                .putExtra(AppConstants.KEY_MODE, AppConstants.TYPE_EDIT));
        assertEquals("阅读", text(row(hobbies.findViewById(R.id.recycler_view_tag), 0), R.id.tv_tag_name));
        // Row 2 of the full list is hobby 3, and its label is checked before it is tapped.
        View travel = row(hobbies.findViewById(R.id.recycler_view), 2);
        assertEquals("旅行", text(travel, R.id.tv_content));
        travel.performClick();
        click(hobbies, R.id.tv_continue);
        assertEquals(hobbies.getString(R.string.save_successfully), awaitToast());
        // The regex replaces each hobby object with its hobby_id, so a list like
        // [{"hobby_id":2,...},{"hobby_id":3,...}] becomes [2,3], in that order.
        assertEquals("[2,3]", api("v2/user/getMyHobby", "{}", token).getAsJsonArray().toString().replaceAll("\\{\"hobby_id\":(\\d+)[^}]*}", "$1"));
    }
}
