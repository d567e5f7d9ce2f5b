/*
 * From a room's info screen a member shares the channel in-app. The share dialog's in-app entry
 * opens a form for title and content, its title-bar button leads to a preview, and the preview's
 * title-bar button publishes. The newest recommended card must then carry the typed title and the
 * channel's name.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alneto.app.R;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a channel as an in-app card from its info screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelShareTest extends ChannelRoomCase {

    @Test
    public void sharesAChannelAsACardOnTheSquare() {
        channel(user("版主"), "徒步");
        User me = onApp(user("阿远"));
        ChannelDetailInfoByIdActivity info = ChannelInfoTest.info(roomFromSquare());
        // Waits for channel_remember_text to fill before tapping share, so the info screen has
        // loaded its data.
        await(() -> ((TextView) info.findViewById(R.id.channel_remember_text)).length() > 0);
        click(info, R.id.channel_setting_share_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_in_app).performClick();
        ChannelShareCreateActivity create = next(info, ChannelShareCreateActivity.class);
        type(create, R.id.channel_title_edit, "一起去徒步");
        type(create, R.id.channel_content_edit, "周日早上出发");
        ((TitleBar) create.findViewById(R.id.title_bar)).getRightView().performClick();
        // The preview shows the title typed on the form.
        ChannelPreShowShareActivity preview = next(create, ChannelPreShowShareActivity.class);
        assertEquals("一起去徒步", ((TextView) preview.findViewById(R.id.pre_show_title_text)).getText().toString());
        ((TitleBar) preview.findViewById(R.id.title_bar)).getRightView().performClick();
        // A toast confirms the share and the preview then finishes.
        assertEquals("分享成功", awaitToast());
        await(preview::isFinishing);
        // The newest recommended card, at index 0, must carry the typed title and the channel's
        // name.
        JsonObject card = api("v2/channel/getRecommendList", "{\"page_size\":10}", me.token).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("一起去徒步", card.get("title").getAsString());
        assertEquals("徒步", card.get("name").getAsString());
    }
}
