/*
 * Edits the signed-in user's own profile: city, tags and bio. It also checks that a set name
 * cannot be changed and that there is a limit of ten tags. Each test signs in a new number built
 * from a static counter. It opens the editor either from the main screen's tab or directly, and
 * saves through the title bar's right button. It then confirms the result through toasts, the
 * backend's user info or a reopened editor.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.http.response.UserTagBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Editing one's own profile: bio, location and tags, and the checks the screens make. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends BackendTestCase {

    /**
     * Numbering for new accounts. It starts at 100, so the first test signs in "13500000100".
     */
    private static int next = 100;

    /**
     * The title bar's right button is the save action. idle() lets the click's work run before the
     * caller checks toasts or finishing.
     */
    private static void save(Activity activity) {
        ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick();
        idle();
    }

    /**
     * Opens a new main screen each time, so a reopened editor loads the profile afresh.
     */
    private static EditProfileActivity openFromProfileTab() {
        MainActivity main = launch(MainActivity.class);
        main.switchTab(3);
        click(main, R.id.iv_edit);
        return next(main, EditProfileActivity.class);
    }

    private static void pick(RecyclerView list, String name) {
        // Walks the list row by row until a name matches, then clicks that row. Each level of
        // places is picked in the same list.
        for (int i = 0; ; i++) {
            if (name.contentEquals(((TextView) row(list, i).findViewById(R.id.tv_address_name)).getText())) {
                row(list, i).performClick();
                idle();
                return;
            }
        }
    }

    @Test
    public void bioLocationAndTagsAreSavedAndShownOnReopening() {
        String token = signInApp("13500000" + (next++));
        EditProfileActivity edit = openFromProfileTab();
        TextView name = edit.findViewById(R.id.et_user_name);
        await(() -> name.getText().length() > 0);

        // Location: picked in the address dialog and saved at once.
        click(edit, R.id.tv_location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView places = dialog.findViewById(R.id.rv_address_list);
        pick(places, "中国");
        pick(places, "广东");
        pick(places, "深圳");
        assertEquals("深圳", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        // The city is saved as soon as it is picked, so the backend shows it before the bio is
        // saved.
        await(() -> "深圳".equals(api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("city").getAsString()));

        // Tags: the editor adds a hot tag and saves.
        click(edit, R.id.v_user_tag);
        EditUserTagActivity tags = next(edit, EditUserTagActivity.class);
        RecyclerView hot = tags.findViewById(R.id.rv_search_tags);
        // Finds the hot tag by name rather than by position.
        for (int i = 0; ; i++) {
            if ("北京大学".contentEquals(((TextView) row(hot, i).findViewById(R.id.tv_tag_name)).getText())) {
                row(hot, i).performClick();
                break;
            }
        }
        save(tags);
        assertEquals("保存成功", awaitToast());

        // Bio: saved with the title bar's button, which closes the screen.
        type(edit, R.id.et_desc, "喜欢拍照");
        // The bio is saved only here, after the city and tags.
        save(edit);
        await(edit::isFinishing);

        EditProfileActivity again = openFromProfileTab();
        TextView bio = again.findViewById(R.id.et_desc);
        await(() -> "喜欢拍照".contentEquals(bio.getText()));
        assertEquals("深圳", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        RecyclerView shown = again.findViewById(R.id.recycler_view_tag);
        // The only tag added in this test shows as the first row.
        assertEquals("北京大学", ((TextView) row(shown, 0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aSetNameIsReadOnlyAndAnEmptyOneIsNotSaved() {
        String token = signInApp("13500000" + (next++));
        EditProfileActivity edit = launch(EditProfileActivity.class);
        TextView name = edit.findViewById(R.id.et_user_name);
        await(() -> name.getText().length() > 0);
        // The name field takes no focus once a name is set, and tapping it only shows the toast.
        assertFalse(name.isFocusable());
        click(edit, R.id.et_user_name);
        assertEquals("用户名不可修改", awaitToast());

        // A name made only of a space is rejected like an empty one.
        type(edit, R.id.et_user_name, " ");
        save(edit);
        assertEquals(edit.getString(R.string.input_legal_name_hint), awaitToast());
        // The screen stays open after the rejection, and the backend still holds the default name
        // starting with "用户".
        assertFalse(edit.isFinishing());
        assertTrue(api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("name").getAsString().startsWith("用户"));
    }

    @Test
    public void noMoreThanTenTagsCanBeChosen() {
        signInApp("13500000" + (next++));
        ArrayList<UserTagBean> ten = new ArrayList<>();
        // Ten tags with ids 100 to 109 and names 标签0 to 标签9 fill the list up to its limit.
        for (int i = 0; i < 10; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", 100 + i);
            tag.addProperty("name", "标签" + i);
            tag.addProperty("type", 3);
            ten.add(new Gson().fromJson(tag, UserTagBean.class));
        }
        // A bare activity serves as the host, so the tag editor can be started with the prepared
        // list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditUserTagActivity.start(host, ten);
        EditUserTagActivity tags = next(host, EditUserTagActivity.class);
        RecyclerView hot = tags.findViewById(R.id.rv_search_tags);
        // Dialogs and toasts are cleared, so that awaitToast only sees the toast from the click
        // below.
        ShadowDialog.reset();
        org.robolectric.shadows.ShadowToast.reset();
        row(hot, 0).performClick();
        assertEquals("最多添加10个标签", awaitToast());
        // The click is refused, and the chosen list still holds ten tags.
        assertEquals(10, ((RecyclerView) tags.findViewById(R.id.rv_my_tags)).getAdapter().getItemCount());
    }
}
