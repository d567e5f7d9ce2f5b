/*
 * Sends one text in a room, long-presses it and picks share-to-square from the menu, then swipes
 * the card up on the share screen. The swipe is built from raw touch events sent to the window's
 * decor view, and the drawer's settling is pumped by hand until the screen finishes. The backend's
 * newest recommended card must then carry the sent text.
 */
package com.alneto.app.ui.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
        // Long-pressing the message body opens the message menu dialog, whose share entry starts
        // the share screen.
        row(messages(room), 0).findViewById(R.id.message_all_layout).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_square).performClick();
        GroupMessageShareActivity share = next(room, GroupMessageShareActivity.class);
        TextView channelName = share.findViewById(R.id.tv_channel_name);
        await(() -> "美食".contentEquals(channelName.getText()));
        // The card, as laid out in the screen's own window, swiped up: it is published.
        View cardView = share.findViewById(R.id.share_view);
        // A zero height would mean the card was never laid out, and every swipe point below is
        // derived from its size.
        assertTrue(cardView.getHeight() > 0);
        int[] at = new int[2];
        cardView.getLocationInWindow(at);
        // The touch starts at the card's centre in window coordinates, since the events are
        // dispatched to the decor view.
        float x = at[0] + cardView.getWidth() / 2f, y = at[1] + cardView.getHeight() / 2f;
        View window = share.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a twentieth of the height further up: for a 400 px card
        // that is 20 px per step and 200 px by the last move, the same point as the ACTION_UP half
        // a height above the centre.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * cardView.getHeight() / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - cardView.getHeight() / 2f, 0));
        // Robolectric draws no frames, so the frames' computeScroll that settles the card runs here.
        View drawer = share.findViewById(R.id.drawer_layout);
        await(() -> {
            drawer.computeScroll();
            return share.isFinishing();
        });
        await(room::isFinishing);
        // The newest recommended card, at index 0, must hold the shared message text.
        JsonObject card = api("v2/channel/getRecommendList", "{\"page_size\":10}", me.token).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("这家面馆很好吃", card.get("content").getAsString());
    }
}
