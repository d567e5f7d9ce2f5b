/*
 * The owner opens settings through the info screen reached from the room and renames the channel.
 * A free name is saved: a toast confirms it, the room shows it with a leading # and the backend
 * stores it. A name held by another account shows a tip, keeps the screen open and leaves the
 * stored name unchanged.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner renames a channel from its info screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingTest extends ChannelRoomCase {

    /**
     * Waits for the owner's settings label before tapping, because for members the same row is the
     * leave button.
     */
    private ChannelSettingActivity settings(ChannelDiscussDetailActivity room) {
        ChannelDetailInfoByIdActivity info = ChannelInfoTest.info(room);
        await(() -> info.getString(R.string.setting).contentEquals(((TextView) info.findViewById(R.id.channel_setting_exit_text)).getText()));
        click(info, R.id.channel_setting_exit_layout);
        return next(info, ChannelSettingActivity.class);
    }

    @Test
    public void theOwnerRenamesTheChannel() {
        User owner = onApp(user("阿华"));
        long id = channel(owner, "跑步");
        ChannelDiscussDetailActivity room = roomFromSquare();
        ChannelSettingActivity settings = settings(room);
        // The name field starts filled with the current name.
        assertEquals("跑步", ((TextView) settings.findViewById(R.id.channel_name_edit)).getText().toString());
        type(settings, R.id.channel_name_edit, "夜跑团");
        click(settings, R.id.save_text);
        assertEquals("保存成功", awaitToast());
        await(settings::isFinishing);
        // The room, still open beneath the settings screen, shows the new name prefixed with #.
        assertEquals("#夜跑团", ((TextView) room.findViewById(R.id.channel_name_text)).getText().toString());
        assertEquals("夜跑团", api("v2/channel/getChannelDetail", "{\"channel_id\":" + id + "}", owner.token)
                .getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aTakenNameIsNotSaved() {
        // Another account takes 游泳 first, so the owner's rename to it must be refused.
        channel(user("别人"), "游泳");
        User owner = onApp(user("阿美"));
        long id = channel(owner, "跳绳");
        ChannelSettingActivity settings = settings(roomFromSquare());
        type(settings, R.id.channel_name_edit, "游泳");
        click(settings, R.id.save_text);
        await(() -> settings.findViewById(R.id.name_text_tips).getVisibility() == View.VISIBLE);
        assertFalse(settings.isFinishing());
        // The backend still holds the original name.
        assertEquals("跳绳", api("v2/channel/getChannelDetail", "{\"channel_id\":" + id + "}", owner.token)
                .getAsJsonObject().get("name").getAsString());
    }
}
