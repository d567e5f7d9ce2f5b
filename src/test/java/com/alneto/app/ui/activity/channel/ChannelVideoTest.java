/*
 * Runs a Robolectric flow in which one user creates a channel and another enters its room, opens
 * the attachment panel and picks the video option. It checks that PictureSelector's activity is
 * launched, picks a clip, and expects the success toast. Tapping the video row must open
 * VideoShowActivity with the file's URI as both its "url" extra and the player's data source.
 * Re-entering the room must show the message with an attachment size equal to the file's length.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alneto.app.R;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.salient.artplayer.VideoView;

import java.io.File;

/** Sending a video in the channel room and playing it from the message. */
@RunWith(RobolectricTestRunner.class)
public class ChannelVideoTest extends ChannelRoomCase {

    @Test
    public void aPickedVideoIsSentAndPlaysFromTheRoom() throws Exception {
        channel(user("导演"), "影迷会");
        onApp(user("观众"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        pause();
        click(room, R.id.channel_discuss_add_image);
        click(room, R.id.channel_discuss_video_add_layout);
        // The PictureSelector gallery opens; the user picks one clip there.
        Intent gallery = shadowOf(room).getNextStartedActivity();
        // The gallery launch is checked only by the started intent's component class name; the
        // pick itself happens through pickVideo.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", gallery.getComponent().getClassName());
        File clip = pickVideo("clip.mp4");
        // The toast text is compared with the send_success resource string, not a literal.
        assertEquals(ChannelRoomTest.getString(R.string.send_success), awaitToast());
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        row(messages(room), 0).findViewById(R.id.message_video_image).performClick();
        VideoShowActivity player = next(room, VideoShowActivity.class);
        String url = player.getIntent().getStringExtra("url");
        // The url must equal the local file's URI string, as built by Uri.fromFile.
        assertEquals(android.net.Uri.fromFile(clip).toString(), url);
        assertEquals(url, ((VideoView) player.findViewById(R.id.video_view)).getDataSourceObject());
        // Entering again, the video is in the room's history.
        ChannelDiscussDetailActivity again = roomFromSquare();
        await(() -> messages(again).getAdapter().getItemCount() == 1);
        // Reads item 0 through BaseQuickAdapter.getItem as a ChannelDiscussTypeBean and compares
        // its VideoAttachment size with the clip's byte length.
        assertEquals(clip.length(), ((VideoAttachment) ((com.alneto.app.http.response.ChannelDiscussTypeBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages(again).getAdapter()).getItem(0))
                .getQChatMessage().getAttachment()).getSize());
    }
}
