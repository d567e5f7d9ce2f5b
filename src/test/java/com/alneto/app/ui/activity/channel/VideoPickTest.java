/*
 * Follows the same gallery-pick flow from inside a message's reply thread. It checks that the
 * reply list gets one item whose VideoAttachment size equals the picked clip's length, and that
 * the thread's count label shows the one-reply text.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Replying in a thread with a video picked in PictureSelector's gallery. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickTest extends ChannelRoomCase {

    @Test
    public void aVideoPickedInAThreadIsSentAsAReply() throws Exception {
        channel(user("导演"), "短片社");
        onApp(user("剪辑师"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "求片");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        row(messages(room), 0).findViewById(R.id.message_all_layout).performClick();
        ChannelReplyMessageActivity thread = next(room, ChannelReplyMessageActivity.class);
        click(thread, R.id.channel_discuss_add_image);
        click(thread, R.id.channel_discuss_video_add_layout);
        // Only the class name of the activity started from the thread is checked here.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(thread).getNextStartedActivity().getComponent().getClassName());

        // pickVideo returns the picked file; its length is what the reply's attachment size must
        // match.
        File clip = pickVideo("reply.mp4");

        RecyclerView replies = thread.findViewById(R.id.recycler_view_search);
        // The reply row appears asynchronously, so item 0 is read only after the adapter holds it.
        await(() -> replies.getAdapter().getItemCount() == 1);
        ChannelDiscussTypeBean reply = (ChannelDiscussTypeBean) ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getItem(0);
        assertEquals(clip.length(), ((VideoAttachment) reply.getQChatMessage().getAttachment()).getSize());
        // The count label is compared with the same literal that ChannelThreadTest expects after
        // one reply.
        assertEquals("1条消息", ((android.widget.TextView) thread.findViewById(R.id.reply_count_text)).getText().toString());
    }
}
