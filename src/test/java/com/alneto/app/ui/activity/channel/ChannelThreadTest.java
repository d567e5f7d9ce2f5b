package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replying in a message's thread and seeing the room's reply count. */
@RunWith(RobolectricTestRunner.class)
public class ChannelThreadTest extends ChannelRoomCase {

    static String replyCount(Activity room, int position) {
        return ((TextView) row(messages(room), position).findViewById(R.id.reply_count_text)).getText().toString();
    }

    @Test
    public void repliesInAThreadAndTheRoomCountsThem() {
        channel(user("主持人"), "电影社");
        onApp(user("影迷"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "今晚看什么");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        row(messages(room), 0).findViewById(R.id.message_all_layout).performClick();
        ChannelReplyMessageActivity thread = next(room, ChannelReplyMessageActivity.class);
        assertEquals("今晚看什么", ((TextView) thread.findViewById(R.id.tv_content_message)).getText().toString());
        send(thread, R.id.content_edit, "看老电影");
        RecyclerView replies = thread.findViewById(R.id.recycler_view_search);
        await(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("看老电影", ((TextView) row(replies, 0).findViewById(R.id.tv_content_message)).getText().toString());
        assertEquals("1条消息", ((TextView) thread.findViewById(R.id.reply_count_text)).getText().toString());
        String one = RuntimeEnvironment.getApplication().getString(R.string.reply_count_format, 1);
        await(() -> one.equals(replyCount(room, 0)));

        ChannelDiscussDetailActivity again = roomFromSquare();
        await(() -> messages(again).getAdapter().getItemCount() == 1);
        assertEquals(one, replyCount(again, 0));
    }
}
