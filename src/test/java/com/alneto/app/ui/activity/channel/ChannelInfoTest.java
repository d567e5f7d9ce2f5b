/*
 * Checks a channel's info screen, opened from the room's top bar. A non-owner sees three members,
 * searches them by keyword, pins the channel and leaves it, after which the backend no longer
 * lists them. The owner instead finds a settings entry in the leave row that opens the settings
 * screen. The static helpers let ChannelSettingTest and ChannelShareTest reach the info screen the
 * same way.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A channel's info screen: its members and member search, pinning the channel, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest extends ChannelRoomCase {

    /**
     * Waits for the room's name text to load before tapping the top-left info area, so the info
     * screen opens for a loaded channel.
     */
    static ChannelDetailInfoByIdActivity info(ChannelDiscussDetailActivity room) {
        await(() -> ((TextView) room.findViewById(R.id.top_name_text)).length() > 0);
        click(room, R.id.top_left_info_layout);
        return next(room, ChannelDetailInfoByIdActivity.class);
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.member_name)).getText().toString();
    }

    /**
     * Looks up a member by display name within the first 50 entries of the channel's member list.
     */
    static boolean hasMember(long channelId, String name, String token) {
        for (JsonElement e : api("v2/channel/getUserList", "{\"channel_id\":" + channelId + ",\"page_index\":0,\"page_size\":50}", token).getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return true;
        }
        return false;
    }

    @Test
    public void listsAndSearchesMembersPinsAndLeaves() {
        User owner = user("阿强");
        long id = channel(owner, "篮球");
        User fan = user("阿珍");
        // The fan joins through the api, so together with the owner and the signed-in user the
        // member list holds three.
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + id + "}", fan.token);
        User me = onApp(user("小明"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        ChannelDetailInfoByIdActivity info = info(room);

        RecyclerView members = info.findViewById(R.id.recycler_view);
        await(() -> members.getAdapter().getItemCount() == 3);
        EditText keyword = info.findViewById(R.id.et_keyword);
        keyword.setText("阿");
        // Firing the search IME action runs the keyword search into a separate recycler; of 阿强, 阿珍
        // and 小明 only the first two start with 阿, hence a count of 2.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = info.findViewById(R.id.recycler_view_search);
        await(() -> found.getAdapter().getItemCount() == 2);
        assertTrue(name(found, 0).startsWith("阿") && name(found, 1).startsWith("阿"));

        // Pinning shows the success toast and switches the pin row's label to the cancel-pin text.
        click(info, R.id.channel_setting_sticky_layout);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sticky_message_success), awaitToast());
        assertEquals(info.getString(R.string.sticky_cancel_channel_success),
                ((TextView) info.findViewById(R.id.channel_sticky_text)).getText().toString());

        click(info, R.id.channel_setting_exit_layout);
        // The leave row opens a confirm dialog; confirming closes both the info screen and the
        // room beneath it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        await(info::isFinishing);
        await(room::isFinishing);
        assertFalse(hasMember(id, "小明", owner.token));
    }

    @Test
    public void theOwnerGetsSettingsInsteadOfLeaving() {
        User owner = onApp(user("老王"));
        channel(owner, "钓鱼");
        ChannelDetailInfoByIdActivity info = info(roomFromSquare());
        // For the owner, the leave row's label becomes the settings text once loaded, and tapping
        // it opens ChannelSettingActivity rather than leaving.
        await(() -> info.getString(R.string.setting).contentEquals(((TextView) info.findViewById(R.id.channel_setting_exit_text)).getText()));
        click(info, R.id.channel_setting_exit_layout);
        next(info, ChannelSettingActivity.class);
    }
}
