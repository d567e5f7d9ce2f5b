package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetNoticeUnreadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.NoticeUnreadBean;
import com.alneto.app.ui.fragment.AlneToFragment;
import com.alneto.app.ui.fragment.ExploreFragment;
import com.alneto.app.ui.fragment.MineFragment;
import com.alneto.app.ui.fragment.PiazzaFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AnalyticsUtils;
import app.util.event.Event;
import app.util.event.EventTag;

/**
 * Home screen after sign-in: the bottom tab bar (square, channels, explore, mine) and the page
 * of the selected tab. It fetches the notice unread counts for the tabs' bell dots and shows the
 * chats' unread count on the channels tab.
 */
public final class MainActivity extends AppActivity {

    private static final int TAB_COUNT = 4;
    private static final int TAB_ALNETO = 1;
    private static final int TAB_MINE = 3;

    private final TextView[] tabViews = new TextView[TAB_COUNT];
    private final AppFragment<?>[] tabFragments = new AppFragment<?>[TAB_COUNT];
    private TextView unreadView;
    private int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabViews[0] = findViewById(R.id.tv_tab_piazza);
        tabViews[1] = findViewById(R.id.tv_tab_alneto);
        tabViews[2] = findViewById(R.id.tv_tab_explore);
        tabViews[3] = findViewById(R.id.tv_tab_mine);
        unreadView = findViewById(R.id.tv_tab_unread);
        setOnClickListener(tabViews);
    }

    @Override
    public void initData() {
        switchTab(0);
        updateImUnread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNoticeUnread();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_COUNT; i++) {
            if (tabViews[i] == view) {
                AnalyticsUtils.reportBottomNavClick(this, tabViews[i].getText().toString());
                switchTab(i);
                return;
            }
        }
    }

    /** Shows the page of the given tab, creating it the first time. */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabFragments[currentTab]);
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, tabFragments[index]);
        } else {
            transaction.show(tabFragments[index]);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < TAB_COUNT; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    private AppFragment<?> createTab(int index) {
        switch (index) {
            case 0:
                return PiazzaFragment.newInstance();
            case TAB_ALNETO:
                return AlneToFragment.newInstance();
            case 2:
                return ExploreFragment.newInstance();
            default:
                return MineFragment.newInstance();
        }
    }

    public Fragment getCurrentFragment() {
        return currentTab < 0 ? null : tabFragments[currentTab];
    }

    /** The channels tab, on its list of joined channels. */
    public void selectAlneToTabFirst() {
        switchTab(TAB_ALNETO);
        ((AlneToFragment) tabFragments[TAB_ALNETO]).showChannel();
    }

    /** The channels tab, on its private chats. */
    public void selectAlneToTabSecond() {
        switchTab(TAB_ALNETO);
        ((AlneToFragment) tabFragments[TAB_ALNETO]).showChat();
    }

    /** The avatar on the older version's home page: opens the profile tab ("mine"). */
    public void onAvatarClicked() {
        switchTab(TAB_MINE);
    }

    /** The avatar on the older version's message page: opens the profile tab ("mine"). */
    public void onAvatarClick() {
        switchTab(TAB_MINE);
    }

    /** A post was published from the older version's feed: back to the first tab, the feed. */
    public void onPostPublished() {
        switchTab(0);
    }

    /** Tells the tabs how many notices are unread, for their bell dots. */
    private void loadNoticeUnread() {
        EasyHttp.post(this).api(new GetNoticeUnreadApi()).request(new HttpCallback<HttpData<NoticeUnreadBean>>(this) {
            @Override
            public void onSucceed(HttpData<NoticeUnreadBean> result) {
                if (result != null && result.getMsg() != null) {
                    EventBus.getDefault().post(new Event<>(EventTag.GET_UNREAD_NOTICE, result.getMsg()));
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    private void updateImUnread() {
        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        if (event.getTag() == EventTag.UPDATE_IM_UNREAD) {
            updateImUnread();
        }
    }
}
