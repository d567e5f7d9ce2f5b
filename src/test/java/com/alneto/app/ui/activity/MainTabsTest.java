/*
 * Checks the main screen's tabs against channels created through the API by other accounts: the
 * square feed with paging, likes and pull-to-refresh, the explore tab's specials, search and its
 * history, the profile summary, and pinning in the joined-channels list. setUp creates channels as
 * a fresh account and returns a second fresh account's token without entering the app, so each
 * test decides when the app starts; channelId finds a channel's id through search.
 */
package com.alneto.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.BackendTestCase;
import com.alneto.app.R;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs against the backend stand-in holding channels made by another user. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends BackendTestCase {

    /**
     * Shared counter for phone numbers, e.g. the first setUp gives the channel maker 13700000100
     * and the returned user 13600000101.
     */
    private static int next = 100;

    /** Another user makes channels; the test's user has an account (not yet on the app). */
    private String setUp(String... channels) {
        // Every channel is created under tag 6, with a title built from its name.
        String other = signUp("13700000" + (next++));
        for (String name : channels) {
            api("v2/channel/create", "{\"name\":\"" + name + "\",\"title\":\"" + name + "的频道\",\"content\":\"欢迎\","
                    + "\"tag_arr\":[{\"id\":6}]}", other);
        }
        // The returned account has not entered the app; callers join channels or save tags first
        // where needed.
        return signUp("13600000" + (next++));
    }

    private int channelId(String name, String token) {
        // Returns the id of the first search hit; with no hits the loop never runs and the name is
        // thrown as an AssertionError.
        for (JsonElement e : api("v2/search/searchChannel", "{\"search_content\":\"" + name + "\"}", token).getAsJsonArray()) {
            return e.getAsJsonObject().get("channel_id").getAsInt();
        }
        throw new AssertionError(name);
    }

    @Test
    public void squareShowsTheChannelsAndRecordsALike() {
        // Twelve channels under a tag no special shows: the feed's first page holds ten.
        String other = signUp("13700000" + (next++));
        for (int i = 0; i < 12; i++) {
            api("v2/channel/create", "{\"name\":\"夜读会" + i + "\",\"title\":\"共读\",\"content\":\"欢迎\",\"tag_arr\":[{\"id\":7}]}", other);
        }
        String token = enterApp(signUp("13600000" + (next++)));
        MainActivity main = launch(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.browse_view).findViewById(R.id.recycler_view);
        SmartRefreshLayout pull = main.findViewById(R.id.browse_view).findViewById(R.id.refresh_layout);
        // The last channel created comes first in the feed.
        assertEquals("夜读会11", ((TextView) row(feed, 0).findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals(10, feed.getAdapter().getItemCount());
        // The first load's refresh must end before the like is tapped.
        await(() -> !pull.isRefreshing());
        row(feed, 0).findViewById(R.id.iv_heart).performClick();
        // The like is confirmed on the server: the first recommended channel must report is_like
        // 1.
        await(() -> api("v2/channel/getRecommendList", "{\"page_size\":10}", token)
                .getAsJsonArray().get(0).getAsJsonObject().get("is_like").getAsInt() == 1);
        // Swiped up to the last card but one: the next page is appended.
        feed.requestLayout();
        // Lays the feed out before scrolling so the scroll has rows to move through.
        idle();
        // Position 9 is the tenth and last card of the first page.
        feed.smoothScrollToPosition(9);
        await(() -> feed.getAdapter().getItemCount() > 10);
        // Pulled down: a channel made since then replaces the list.
        setUp("晨跑团");
        pull.autoRefresh();
        // After the refresh the feed must hold just the new channel and be done refreshing.
        await(() -> feed.getAdapter().getItemCount() == 1 && !pull.isRefreshing());
        assertEquals("晨跑团", ((TextView) row(feed, 0).findViewById(R.id.tv_channel_name)).getText().toString());
    }

    @Test
    public void exploreListsSpecialsAndOpensOne() {
        enterApp(setUp("街拍"));
        MainActivity main = launch(MainActivity.class);
        // Tab index 2 is explore.
        main.switchTab(2);
        RecyclerView specials = main.findViewById(R.id.recycler_view_special);
        row(specials, 0).performClick();
        SpecialDetailActivity special = next(main, SpecialDetailActivity.class);
        RecyclerView channels = special.findViewById(R.id.recycler_view);
        row(channels, 0);
        boolean listed = false;
        for (int i = 0; i < channels.getAdapter().getItemCount(); i++) {
            // The flag collects over every row, so the channel may sit at any position in the
            // special.
            listed |= "街拍".contentEquals(((TextView) row(channels, i).findViewById(R.id.tv_cate)).getText());
        }
        assertTrue(listed);
    }

    @Test
    public void searchFindsAChannelByNameAndKeepsTheKeyword() {
        String token = enterApp(setUp("围棋社"));
        SearchActivity search = launch(SearchActivity.class);
        EditText input = search.findViewById(R.id.et_keyword);
        input.setText("围棋");
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        assertEquals("围棋社", ((TextView) row(results, 0).findViewById(R.id.tv_tag_name)).getText().toString());
        JsonArray history = api("v2/search/getMySearchHistory", "{}", token).getAsJsonArray();
        // History keeps the typed keyword, not the matched channel name.
        assertEquals("围棋", history.get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void profileSummaryShowsTagsAndCounters() {
        String token = setUp("摄影之家");
        // The channel is joined before the app starts so the profile's counter shows it on first
        // load.
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + channelId("摄影之家", token) + "}", token);
        api("v2/tags/saveMyTags", "{\"tags\":[{\"id\":1},{\"id\":4},{\"id\":6}]}", token);
        enterApp(token);
        MainActivity main = launch(MainActivity.class);
        main.switchTab(3);
        TextView joined = main.findViewById(R.id.tv_joined_channel_count);
        // The counter text is polled until it reads 1.
        await(() -> "1".contentEquals(joined.getText()));
        RecyclerView tags = main.findViewById(R.id.recycler_view_tag);
        row(tags, 1);
        // The city and school tags show; the hobby tag does not.
        assertEquals(2, tags.getAdapter().getItemCount());
    }

    @Test
    public void myChannelsListsJoinedOnesAndPinningMovesOneFirst() {
        String token = setUp("甲频道", "乙频道");
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + channelId("甲频道", token) + "}", token);
        api("v2/channel/inMsgChannel", "{\"channel_id\":" + channelId("乙频道", token) + "}", token);
        enterApp(token);
        MainActivity main = launch(MainActivity.class);
        main.selectAlneToTabFirst();
        // The joined-channels list lives in a child fragment of the current fragment, found by its
        // class name as tag.
        RecyclerView mine = ((com.alneto.app.ui.fragment.AlneToFragment) main.getCurrentFragment()).getChildFragmentManager()
                .findFragmentByTag(com.alneto.app.ui.fragment.AlneToChannelFragment.class.getName()).requireView().findViewById(R.id.recycler_view);
        row(mine, 1);
        assertEquals(2, mine.getAdapter().getItemCount());
        // The second row's name is kept so the await can check it moved to the top.
        String second = ((TextView) row(mine, 1).findViewById(R.id.tv_channel_name)).getText().toString();
        // A long press pins the channel.
        row(mine, 1).performLongClick();
        await(() -> second.contentEquals(((TextView) row(mine, 0).findViewById(R.id.tv_channel_name)).getText()));
    }
}
