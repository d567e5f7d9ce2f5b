/*
 * Shows, page by page, the channels a given user has joined, and opens a channel's discussion
 * screen on tap. The user arrives as a serializable extra put in by start; without it the screen
 * closes before anything is wired. initData sets the title depending on whether that user is the
 * signed-in one, builds the adapter, wires refresh and load-more to the page counter, shows a
 * skeleton and requests the first page. loadChannels sends the user id with the page and merges
 * the result into channels, and the StatusHost methods delegate status views to StatusViewHelper.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetUserChannelListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.alneto.app.widget.StatusLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import app.util.UserManager;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class UserJoinedChannelsActivity extends AppActivity
        implements StatusHost {

    private TitleBar titleBar;
    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpecialChannelAdapter adapter;
    /**
     * List handed to the adapter; a successful first page replaces it with a new instance, and the
     * adapter only sees that instance once setList is called with it.
     */
    private ArrayList<ChannelBean> channels;

    /**
     * User whose channels are listed; non-null once initData passes its check, which loadChannels
     * relies on for the user id.
     */
    private UserBean user;

    private SkeletonScreen skeleton;

    /**
     * Zero-based page index; 0 means a refresh that starts a new list, higher values append to it.
     */
    private int page = 0;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_joined_channels;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            user = (UserBean) intent.getSerializableExtra("user_bean");
        }
        // A missing user closes the screen; returning here also skips the adapter, the listeners
        // and the first load.
        if (user == null) {
            finish();
            return;
        }

        // The signed-in user's own list gets a fixed title; anyone else's gets a title formatted
        // with their name.
        if (UserManager.isCurrentUser(user.getUser_id())) {
            titleBar.setTitle(R.string.has_joined_the_channels);
        } else {
            titleBar.setTitle(getString(R.string.user_has_joined_the_channels_format,
                    user.getName()));
        }

        channels = new ArrayList<>();
        adapter = new SpecialChannelAdapter(channels);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ChannelBean channel = (ChannelBean) adapter1.getItem(position);
            if (channel == null) return;
            ChannelDiscussDetailActivity.start(this, channel.getChannel_id());
        });

        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            loadChannels();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadChannels();
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull at the bottom, not merely because the list has
        // been scrolled there.
        refreshLayout.setEnableAutoLoadMore(false);

        // Five placeholder rows shown in the RecyclerView in place of the real adapter until the
        // first response hides them.
        skeleton = Skeleton.bind(recyclerView)
                .shimmer(true)
                .load(R.layout.skeleton_item_special_channel)
                .adapter(adapter)
                .count(5)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();
        loadChannels();
    }

    private void loadChannels() {
        GetUserChannelListApi api = new GetUserChannelListApi();
        api.setToUserId(user.getUser_id());
        api.setPageSize(pageSize);
        api.setPageIndex(page);
        com.hjq.http.EasyHttp.post(this).api(api)
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> data) {

                        if (skeleton != null)
                            skeleton.hide();
                        if (page == 0) {
                            refreshLayout.finishRefresh(true);
                            // A new list rather than clear(): the adapter keeps the old list until
                            // setList below runs, and that happens only when the page has items.
                            // For example, a refresh returning 0 items after 20 were shown leaves
                            // channels empty, skips setList and runs showEmpty.
                            channels = new ArrayList<>();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (data != null && data.getMsg() != null) {
                            List<ChannelBean> items = data.getMsg();
                            if (items != null && items.size() > 0) {
                                channels.addAll(items);
                                adapter.setList(channels);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The status follows the merged list: empty shows the no-data state,
                        // otherwise the status layer is removed.
                        if (channels == null || channels.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (skeleton != null)
                            skeleton.hide();
                        // On failure only the refresh or load-more indicator is closed; the list
                        // and the status layer stay as they were, and a failed later page is
                        // stepped back so it is requested again next time.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }


    /**
     * Puts the user under the key initData reads; the opened screen finishes itself if that extra
     * comes back null.
     */
    public static void start(Context context, UserBean user) {
        Intent intent = new Intent();
        intent.putExtra("user_bean", user);
        intent.setClass(context, UserJoinedChannelsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showLoadingAnimation(int i) {
        StatusViewHelper.showLoadingAnimation(this, i);
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence charSequence, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusContent(this, drawable, charSequence, onRetryListener);
    }

    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
    }

    @Override
    public void showStatusWithListener(int iconId, int stringId, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, stringId, onRetryListener);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
        // Shows the network-error state through StatusViewHelper, attaching the given retry
        // listener.
        StatusViewHelper.showNetworkError(this, onRetryListener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
