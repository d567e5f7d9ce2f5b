/*
 * Runs a Robolectric flow in which a second user posts in a channel room, opens that message's
 * reply thread and replies there. It checks that the reply shows in the thread, that the thread's
 * count label updates, and that the room row's count matches the formatted reply_count_format
 * string, including after the room is entered again. It then injects, through Inbound, a host
 * message and a reply threaded under it, and checks that one more reply in the first thread leaves
 * exactly two replies there.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.standin.Inbound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replying in a message's thread and seeing the room's reply count. */
@RunWith(RobolectricTestRunner.class)
public class ChannelThreadTest extends ChannelRoomCase {

    /**
     * Reads the reply_count_text label of the room row at this position; the row must already
     * exist, so callers wait for the adapter's count first.
     */
    static String replyCount(Activity room, int position) {
        return ((TextView) row(messages(room), position).findViewById(R.id.reply_count_text)).getText().toString();
    }

    @Test
    public void repliesInAThreadAndTheRoomCountsThem() {
        User host = user("主持人");
        long id = channel(host, "电影社");
        onApp(user("影迷"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "今晚看什么");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        // The room row only exists once the adapter holds the sent message, which is why the wait
        // above comes first.
        row(messages(room), 0).findViewById(R.id.message_all_layout).performClick();
        ChannelReplyMessageActivity thread = next(room, ChannelReplyMessageActivity.class);
        assertEquals("今晚看什么", ((TextView) thread.findViewById(R.id.tv_content_message)).getText().toString());
        send(thread, R.id.content_edit, "看老电影");
        RecyclerView replies = thread.findViewById(R.id.recycler_view_search);
        await(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("看老电影", ((TextView) row(replies, 0).findViewById(R.id.tv_content_message)).getText().toString());
        assertEquals("1条消息", ((TextView) thread.findViewById(R.id.reply_count_text)).getText().toString());
        // The expected room label comes from the app's string resource with a count of 1 rather
        // than a literal, so it follows that resource's format; the room updates later, so it is
        // awaited.
        String one = RuntimeEnvironment.getApplication().getString(R.string.reply_count_format, 1);
        await(() -> one.equals(replyCount(room, 0)));

        ChannelDiscussDetailActivity again = roomFromSquare();
        await(() -> messages(again).getAdapter().getItemCount() == 1);
        assertEquals(one, replyCount(again, 0));
        // A reply in another message's thread stays out of this one.
        JsonObject ids = api("v2/channel/inMsgChannel", "{\"channel_id\":" + id + "}", host.token).getAsJsonObject();
        long server = ids.get("yx_server_id").getAsLong(), channel = ids.get("yx_msg_channel_id").getAsLong();
        QChatMessage other = Inbound.receiveQChatText(server, channel, host.accid, "别的话题", null);
        // Passing other as the thread parent files this reply under the other message's thread,
        // not under the one open in thread.
        Inbound.receiveQChatText(server, channel, host.accid, "另一串的回复", other);
        send(thread, R.id.content_edit, "再看一部");
        // The wait accepts two or more so a stray third item still ends it, and the exact check
        // after idle() then catches that item.
        await(() -> replies.getAdapter().getItemCount() >= 2);
        idle();
        assertEquals(2, replies.getAdapter().getItemCount());
    }
}
