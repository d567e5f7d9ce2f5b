/*
 * Builds another user's social state and checks their homepage as seen by a third account. One
 * account creates two channels. A second account, named and described, joins one channel and likes
 * the other's post. A third account then opens the second user's homepage from a bare host
 * activity and checks the name, description, the two counts, and the joined and liked channel
 * lists.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another user's homepage and the channels they joined and liked. */
@RunWith(RobolectricTestRunner.class)
public class PeopleHomepageTest extends BackendTestCase {

    @Test
    public void anotherUsersProfileShowsTheirJoinedAndLikedChannels() {
        // Fixed numbers, since this class has one test and no counter.
        String creator = signUp("13200000100");
        for (String name : new String[]{"登山队", "茶艺社"}) {
            api("v2/channel/create", "{\"name\":\"" + name + "\",\"title\":\"" + name + "\",\"content\":\"欢迎\","
                    + "\"tag_arr\":[{\"id\":6}]}", creator);
        }
        String ta = signUp("13200000101");
        api("v2/user/setUserInfoV2", "{\"name\":\"小林\",\"description\":\"爱爬山\"}", ta);
        // Any channel in the first 10 other than 登山队 is liked; with the two made above, that is
        // 茶艺社.
        for (JsonElement e : api("v2/channel/getRecommendList", "{\"page_size\":10}", ta).getAsJsonArray()) {
            JsonObject channel = e.getAsJsonObject();
            if ("登山队".equals(channel.get("name").getAsString())) {
                api("v2/channel/inMsgChannel", "{\"channel_id\":" + channel.get("channel_id").getAsInt() + "}", ta);
            } else {
                api("v2/channel/like", "{\"channel_post_id\":" + channel.get("channel_post_id").getAsLong() + "}", ta);
            }
        }
        // The homepage is started by this numeric user id.
        int taId = api("v2/user/getUserInfoV2", "{}", ta).getAsJsonObject().get("user_id").getAsInt();

        // The viewer is a third account, so the profile is someone else's.
        signInApp("13200000102");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PersonalHomepageActivity.start(host, taId);
        PersonalHomepageActivity home = next(host, PersonalHomepageActivity.class);
        TextView name = home.findViewById(R.id.tv_user_name);
        await(() -> "小林".contentEquals(name.getText()));
        assertEquals("爱爬山", ((TextView) home.findViewById(R.id.tv_user_desc)).getText().toString());
        // One joined and one liked channel, as set up above.
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_joined_channel_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_like_channel_count)).getText().toString());

        click(home, R.id.v_joined_channel);
        UserJoinedChannelsActivity joined = next(home, UserJoinedChannelsActivity.class);
        RecyclerView joinedList = joined.findViewById(R.id.recycler_view);
        // The lists are read only once the adapter is a SpecialChannelAdapter.
        await(() -> joinedList.getAdapter() instanceof SpecialChannelAdapter);
        assertEquals("登山队", ((TextView) row(joinedList, 0).findViewById(R.id.tv_cate)).getText().toString());

        // The homepage stays usable after the joined list opened on top of it.
        click(home, R.id.v_liked_channel);
        UserLikedChannelsActivity liked = next(home, UserLikedChannelsActivity.class);
        RecyclerView likedList = liked.findViewById(R.id.recycler_view);
        await(() -> likedList.getAdapter() instanceof SpecialChannelAdapter);
        assertEquals("茶艺社", ((TextView) row(likedList, 0).findViewById(R.id.tv_cate)).getText().toString());
    }
}
