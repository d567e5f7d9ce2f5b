/*
 * Drives SetStateActivity in Robolectric, where the signed-in user opens the second category row
 * ("正在") and taps its first state ("学习中"), and that tap must finish the screen. A second account
 * then looks the first user up through the friend-info endpoint and must see the same tag name, so
 * the test checks both the tap and the saved server state.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setting a status tag on SetStateActivity (started by intent: nothing in the program starts it). */
@RunWith(RobolectricTestRunner.class)
public class ProfileStateTest extends BackendTestCase {

    @Test
    public void aChosenStatusIsSavedAndOthersSeeIt() {
        String token = signInApp("13300000100");
        // The numeric user id is needed later, when the second account does its friend lookup.
        int me = api("v2/user/getUserInfoV2", "{}", token).getAsJsonObject().get("user_id").getAsInt();
        SetStateActivity screen = launch(SetStateActivity.class);
        RecyclerView categories = screen.findViewById(R.id.recycler_view);
        View doing = row(categories, 1);
        assertEquals("正在", ((TextView) doing.findViewById(R.id.tv_category_name)).getText().toString());
        RecyclerView states = doing.findViewById(R.id.recycler_view);
        View studying = row(states, 0);
        assertEquals("学习中", ((TextView) studying.findViewById(R.id.tv_state_name)).getText().toString());
        studying.performClick();
        await(screen::isFinishing);

        String other = signUp("13300000101");
        assertEquals("学习中", api("v2/friend/getFriendUserInfo", "{\"friend_user_id\":" + me + "}", other)
                .getAsJsonObject().get("friend_state_tag_name").getAsString());
    }
}
