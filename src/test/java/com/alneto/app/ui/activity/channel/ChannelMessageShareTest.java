package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import com.alneto.app.R;
import com.alneto.app.ui.activity.GroupMessageShareActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing one message of a room as a card on the square. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageShareTest extends ChannelRoomCase {

    @Test
    public void sharesAMessageAsACard() {
        channel(user("站长"), "美食");
        User me = onApp(user("阿吃"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "这家面馆很好吃");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        row(messages(room), 0).findViewById(R.id.message_all_layout).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_square).performClick();
        GroupMessageShareActivity share = next(room, GroupMessageShareActivity.class);
        idle();
        share.onDismiss(); // the card swiped away: it is published
        await(share::isFinishing);
        await(room::isFinishing);
        JsonObject card = api("v2/channel/getRecommendList", "{\"page_size\":10}", me.token).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("这家面馆很好吃", card.get("content").getAsString());
    }
}
