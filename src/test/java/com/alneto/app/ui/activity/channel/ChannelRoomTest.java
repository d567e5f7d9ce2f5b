/*
 * Exercises the channel room with new accounts in each test: sending text and a picked image and
 * seeing both again on re-entry, receiving live messages only for the open channel, and pinning,
 * which only the owner's menu offers. Images reach the room by finishing the image picker with a
 * result and delivering it back. Live messages are injected through Inbound as if they arrived
 * from the IM. Position 0 of the message list is the newest message.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.ui.activity.ImageSelectActivity;
import com.netease.nimlib.standin.Inbound;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The channel room: entering from the square, sending text and images, live messages, pinning. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRoomTest extends ChannelRoomCase {

    /**
     * Writes a 40 by 30 ARGB bitmap, whose pixels start fully transparent, as a PNG named
     * photo.png in the cache directory, overwriting it on each call.
     */
    static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the photo in the room's image picker (the picker returns it as the gallery would). */
    static void sendPhoto(ChannelDiscussDetailActivity room) throws Exception {
        // Waits out the 300 ms double-tap guard, since a send may have happened just before.
        pause();
        // Storage permissions are granted up front so any permission check before picking passes.
        org.robolectric.Shadows.shadowOf(room.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(room, R.id.channel_discuss_add_image);
        // Two taps: the add button, then the image entry, which starts ImageSelectActivity.
        click(room, R.id.channel_discuss_image_add_layout);
        Activity picker = next(room, ImageSelectActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(photo().getPath());
        // The picker is finished by hand with an imageList extra holding the photo path, as the
        // gallery result would carry it.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageList", list));
        picker.finish();
        deliver(room, picker);
    }

    @Test
    public void sendsTextAndAnImageAndFindsThemInTheHistory() throws Exception {
        User owner = user("群主");
        channel(owner, "咖啡馆");
        onApp(user("小林"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        // Entering from the square shows the first-join toast.
        assertEquals(getString(R.string.is_first_join_channel), awaitToast());
        send(room, R.id.content_edit, "大家好");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        assertEquals("大家好", text(room, 0));
        sendPhoto(room);
        await(() -> messages(room).getAdapter().getItemCount() == 2);
        // The image is now the newest message at position 0, which moves the text to position 1.
        assertNotNull(row(messages(room), 0).findViewById(R.id.message_image));

        // A second room opened from the square loads the history: both messages again, the image
        // at 0 and the text at 1.
        ChannelDiscussDetailActivity again = roomFromSquare();
        await(() -> messages(again).getAdapter().getItemCount() == 2);
        assertNotNull(row(messages(again), 0).findViewById(R.id.message_image));
        assertEquals("大家好", text(again, 1));
    }

    @Test
    public void anotherMembersMessageArrivesLiveOnlyInItsOwnChannel() {
        User owner = user("店长");
        long other = channel(owner, "书店");
        long id = channel(owner, "花店");
        User me = onApp(user("小周"));
        ChannelDiscussDetailActivity room = room(id);
        // inMsgChannel returns each channel's IM server id and message-channel id; the other
        // channel's pair is used for a message that must not show here.
        JsonObject ids = api("v2/channel/inMsgChannel", "{\"channel_id\":" + id + "}", owner.token).getAsJsonObject();
        JsonObject otherIds = api("v2/channel/inMsgChannel", "{\"channel_id\":" + other + "}", owner.token).getAsJsonObject();
        // Waits until the room has an adapter and has registered its message observer, so the
        // injected messages have a listener.
        await(() -> messages(room).getAdapter() != null && room.receiveMessageObserver != null);
        idle();
        // The message for the other channel goes in first, so a count of exactly one afterwards
        // shows only the matching channel's text was added.
        Inbound.receiveQChatText(otherIds.get("yx_server_id").getAsLong(), otherIds.get("yx_msg_channel_id").getAsLong(),
                owner.accid, "别处的话", null);
        Inbound.receiveQChatText(ids.get("yx_server_id").getAsLong(), ids.get("yx_msg_channel_id").getAsLong(),
                owner.accid, "欢迎小周", null);
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        assertEquals("欢迎小周", text(room, 0));
    }

    @Test
    public void theOwnerPinsAMessageForEveryone() {
        User owner = onApp(user("老板"));
        long id = channel(owner, "茶馆");
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "今晚八点开门");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        // The owner's long-press menu offers a pin entry; clicking it shows the sticky bar with
        // the message text.
        row(messages(room), 0).findViewById(R.id.message_all_layout).performLongClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.sticky_text).performClick();
        await(() -> room.findViewById(R.id.sticky_top_layout).getVisibility() == View.VISIBLE);
        assertEquals("今晚八点开门", ((TextView) room.findViewById(R.id.sticky_text)).getText().toString());

        onApp(user("茶客"));
        // A second user opening the same room by id sees the same pinned text in the sticky bar.
        ChannelDiscussDetailActivity guest = room(id);
        await(() -> "今晚八点开门".contentEquals(((TextView) guest.findViewById(R.id.sticky_text)).getText()));
    }

    @Test
    public void aMemberCannotPin() {
        User owner = user("馆主");
        long id = channel(owner, "棋馆");
        onApp(user("棋友"));
        ChannelDiscussDetailActivity room = room(id);
        send(room, R.id.content_edit, "来一局");
        await(() -> messages(room).getAdapter().getItemCount() == 1);
        row(messages(room), 0).findViewById(R.id.message_all_layout).performLongClick();
        idle();
        // For a plain member the pin entry is still in the menu but set to GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sticky_text).getVisibility());
    }

    /**
     * Reads an app string resource; ChannelPostShowTest uses it too.
     */
    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
