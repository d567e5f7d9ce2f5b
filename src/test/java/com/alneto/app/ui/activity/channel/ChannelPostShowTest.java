/*
 * Opens the shared-post screen directly by intent with a post id, a display type and a sharer
 * name, then checks its texts. A type 0 post shows title, content, sharer and channel name, and
 * its join button opens the channel's room. A type 1 post shows the sharer's name before the
 * message text. Posts are created through the share api by the channel owner.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared channel post opened by intent (nothing in the program starts this screen), and joining from it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPostShowTest extends ChannelRoomCase {

    /** The sharer's card on the square; returns its post id. */
    static long share(User sharer, long channelId, String title, String content) {
        // Shares with type 2, then reads the newest recommended card for its post id, so the share
        // just made must be first in that list.
        api("v2/channel/shareChannel", "{\"channel_id\":" + channelId + ",\"type\":2,\"title\":\"" + title
                + "\",\"content\":\"" + content + "\"}", sharer.token);
        return api("v2/channel/getRecommendList", "{\"page_size\":10}", sharer.token).getAsJsonArray()
                .get(0).getAsJsonObject().get("channel_post_id").getAsLong();
    }

    /**
     * The post id travels in the extra named channelId, and the avatar extra is left empty.
     */
    ChannelDetailInfoShowActivity show(long postId, int type, String sharer) {
        return open(ChannelDetailInfoShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChannelDetailInfoShowActivity.class).putExtra("channelId", postId).putExtra("type", type)
                .putExtra("share_name", sharer).putExtra("share_user_avatar", ""));
    }

    static String text(ChannelDetailInfoShowActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSharedPostShowsAndJoinOpensItsRoom() {
        User owner = user("馆长");
        long id = channel(owner, "读书会");
        long post = share(owner, id, "本周共读", "围城");
        onApp(user("读者"));
        ChannelDetailInfoShowActivity screen = show(post, 0, "馆长");
        await(() -> "本周共读".equals(text(screen, R.id.pre_show_title_text)));
        assertEquals("围城", text(screen, R.id.pre_show_content2_text));
        // The sharer line is the passed name followed by a space and 分享.
        assertEquals("馆长 分享", text(screen, R.id.pre_show_name_text));
        assertEquals("读书会", text(screen, R.id.title_text));
        // Joining opens the room for the channel the post belongs to, and a first-time joiner gets
        // the first-join toast.
        click(screen, R.id.join_text);
        ChannelDiscussDetailActivity room = next(screen, ChannelDiscussDetailActivity.class);
        assertEquals(id, room.getIntent().getLongExtra("channelId", 0));
        assertEquals(ChannelRoomTest.getString(R.string.is_first_join_channel), awaitToast());
    }

    @Test
    public void aMessageShareShowsTheSharerBeforeTheText() {
        User owner = user("站长");
        // The title is empty here; with type 1 the content line reads the sharer, two spaces, a
        // colon, a space and then the text.
        long post = share(owner, channel(owner, "跑团"), "", "明早六点集合");
        onApp(user("跑友"));
        ChannelDetailInfoShowActivity screen = show(post, 1, "站长");
        await(() -> "站长  : 明早六点集合".equals(text(screen, R.id.pre_show_content2_text)));
    }
}
