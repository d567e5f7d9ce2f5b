/*
 * Sends messages in a channel room, opens the channel's history search from its info screen, and
 * checks three things: a keyword finds the right message, a miss shows the empty state, and
 * tapping a result returns to the room with that message highlighted. It builds on ChannelRoomCase
 * helpers and reaches the info screen through ChannelInfoTest.info.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.qchat.QChatMessageService;

import app.qchat.QChatMessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching a channel's history from its info screen and jumping to the message found. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHistorySearchTest extends ChannelRoomCase {

    @Test
    public void findsASentMessageAndShowsItInTheRoom() {
        long id = channel(user("社长"), "摄影");
        onApp(user("阿光"));
        ChannelDiscussDetailActivity room = roomFromSquare();
        send(room, R.id.content_edit, "周六去西湖拍照");
        send(room, R.id.content_edit, "带上三脚架");
        // Waits until both sent messages appear before leaving the room.
        await(() -> messages(room).getAdapter().getItemCount() == 2);
        ChannelDetailInfoByIdActivity info = ChannelInfoTest.info(room);
        // Waits for the info screen to fill its text before history is tapped.
        await(() -> ((TextView) info.findViewById(R.id.channel_remember_text)).length() > 0);
        click(info, R.id.channel_setting_history_layout);
        ChannelSearchRecordActivity search = next(info, ChannelSearchRecordActivity.class);

        // A message after the history's first hundred is found too, and a space typed after the
        // word is not searched for.
        for (int i = 0; i < 100; i++) {
            // Sent straight through the SDK with the channel id as both ids, so with the two room
            // messages the history holds more than one hundred messages before the target.
            NIMClient.getService(QChatMessageService.class).sendMessage(QChatMessageSender.getInstance().buildTextMessage(id, id, "闲聊" + i));
        }
        NIMClient.getService(QChatMessageService.class).sendMessage(QChatMessageSender.getInstance().buildTextMessage(id, id, "下周去灵隐寺"));
        // The trailing space must be ignored, leaving exactly one match.
        type(search, R.id.et_keyword, "灵隐寺 ");
        await(() -> search.<RecyclerView>findViewById(R.id.recycler_view_search).getAdapter().getItemCount() == 1);
        type(search, R.id.et_keyword, "不存在的话");
        // A keyword that matches nothing must show the empty view.
        await(() -> search.findViewById(R.id.empty_text).isShown());
        type(search, R.id.et_keyword, "西湖");
        RecyclerView found = search.findViewById(R.id.recycler_view_search);
        await(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("周六去西湖拍照", ((TextView) row(found, 0).findViewById(R.id.tv_content)).getText().toString());

        // Tapping the result closes both search and info and returns to the room.
        row(found, 0).performClick();
        idle();
        await(search::isFinishing);
        await(info::isFinishing);
        int highlight = ContextCompat.getColor(room, R.color.color_E8E9FE);
        // Row 1 holds the found message, as the last check confirms, and its background must turn
        // to the highlight color.
        await(() -> ((ColorDrawable) row(messages(room), 1).findViewById(R.id.message_all_layout).getBackground()).getColor() == highlight);
        assertEquals("周六去西湖拍照", text(room, 1));
    }
}
