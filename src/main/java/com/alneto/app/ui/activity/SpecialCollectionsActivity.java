/*
 * Shows a paged list of channels for the tag passed in the launch intent, fetched with
 * GetExploreChannelListByTagApi and displayed through SpecialChannelAdapter. initData relies on
 * the view fields that initView looks up, and it finishes the activity at once when no tag was
 * passed. Pull-to-refresh sets pageIndex to 0 and load-more raises it. loadChannels's callbacks
 * then read that same field to decide whether to replace the list or append to it, and a failed
 * load-more steps it back. Tapping an item opens ChannelDiscussDetailActivity, and the status
 * overlays are all handed to StatusViewHelper with this activity as host.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetExploreChannelListByTagApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SpecialCollectionsActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Zero-based page number shared by the listeners and the request callbacks; 0 means "first
     * page, replace the list", anything higher means "append".
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Backing list for the adapter; onSucceed swaps in a fresh ArrayList whenever page 0 comes
     * back.
     */
    private ArrayList<ChannelBean> channels;
    private SpecialChannelAdapter adapter;
    private SkeletonScreen skeletonScreen;
    private UserTagBean tagBean;

    /**
     * The bean travels under the "tag_bean" key, which initData reads back with
     * getSerializableExtra, so the two keys must stay identical.
     */
    public static void start(Context context, UserTagBean book) {
        Intent intent = new Intent(context, SpecialCollectionsActivity.class);
        intent.putExtra("tag_bean", book);
        context.startActivity(intent);
    }

    /**
     * Returns the view found in initView, so it is null before initView has run.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            tagBean = (UserTagBean) intent.getSerializableExtra("tag_bean");
        }
        // Without a tag there is nothing to request, and every later line dereferences tagBean, so
        // the screen closes and returns early.
        if (null == tagBean) {
            finish();
            return;
        }
        titleBar.setTitle(tagBean.getName());

        channels = new ArrayList<>();
        adapter = new SpecialChannelAdapter(channels);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ChannelBean item = (ChannelBean) adapter.getItem(position);
                // Skips the tap when the adapter has no item at that position, so no detail screen
                // is opened with a missing channel id.
                if (item == null) {
                    return;
                }
                ChannelDiscussDetailActivity.start(SpecialCollectionsActivity.this, item.getChannel_id());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A refresh restarts from page 0 so that onSucceed throws away the old list instead of
                // appending to it.
                pageIndex = 0;
                loadChannels();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The page number goes up before the request, and a failed load takes it back,
                // so the next load-more asks for the same page again.
                pageIndex++;
                loadChannels();
            }
        });
        // Load-more is on, but it does not fire on its own when the list reaches the bottom; the
        // user must pull up to trigger onLoadMore.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        // Skeleton placeholder shown over the list until the first response arrives
        skeletonScreen = Skeleton.bind(recyclerView)
                .shimmer(true)
                .count(5)
                .adapter(adapter)
                .load(R.layout.skeleton_item_special_channel)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();
        // The first request goes out with pageIndex still 0, so it takes the replace branch in
        // onSucceed.
        loadChannels();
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
    public void showLoadingAnimation(int animationResId) {
        StatusViewHelper.showLoadingAnimation(this, animationResId);
    }

    @Override
    public void showStatusIconAndText(int iconResId, int textResId) {
        StatusViewHelper.showStatusIconAndText(this, iconResId, textResId);
    }

    @Override
    public void showStatusWithListener(int iconResId, int textResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconResId, textResId, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_collections;
    }

    /**
     * Builds the request from tagBean's type and id and the current pageIndex and pageSize, so
     * pageIndex must be set before calling.
     */
    private void loadChannels() {
        com.hjq.http.EasyHttp.post(this)
                .api(new GetExploreChannelListByTagApi()
                        .setType(tagBean.getType())
                        .setTagId(tagBean.getId())
                        .setPageSize(pageSize)
                        .setPageIndex(pageIndex))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> data) {
                        if (null != skeletonScreen) {
                            skeletonScreen.hide();
                        }

                        // For example, on a refresh pageIndex is 0, so the refresh spinner stops
                        // and the list restarts empty; on the third load-more pageIndex is 3, so
                        // only the load-more footer stops and new items are appended.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(true);
                            channels = new ArrayList<>();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (null != data && null != data.getMsg()) {
                            List<ChannelBean> list = data.getMsg();
                            // The adapter is updated only when the page has items, so an empty
                            // page leaves the displayed rows as they were.
                            if (null != list && list.size() > 0) {
                                channels.addAll(list);
                                adapter.setList(channels);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Empty or content state is judged on the whole accumulated list, not just
                        // the last page; an empty later page still clears the status when earlier
                        // pages had items.
                        if (null == channels || channels.size() == 0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure also removes the skeleton, so the placeholder never stays up
                        // after the first response, good or bad.
                        if (null != skeletonScreen) {
                            skeletonScreen.hide();
                        }
                        // Neither branch shows an error status; only the refresh or load-more
                        // indicator is closed with a failed result.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                            // Only the load-more branch rolls back; page 0 has nothing to undo.
                            pageIndex--;
                        }
                    }

                });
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
    public void showCustomStatus(Drawable icon, CharSequence message, StatusLayout.OnRetryListener retryListener) {
        StatusViewHelper.showStatusContent(this, icon, message, retryListener);
    }

    /**
     * Despite its name, this passes the listener to StatusViewHelper.showNetworkError rather than
     * only storing it.
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener retryListener) {
        StatusViewHelper.showNetworkError(this, retryListener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
