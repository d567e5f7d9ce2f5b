/*
 * Shows a paged list of the channels a given user liked, fetched from the server with
 * GetUserLikedChannelListApi. start puts the user into the intent, and initData reads it back.
 * initData then sets the title, wires the adapter, pull-to-refresh and load-more, shows a shimmer
 * skeleton and makes the first request. The page field is shared state: refresh resets it to 0,
 * load-more increments it before loadChannels runs, and a failed load-more rolls it back. On page
 * 0 a new backing list is started before entries are appended, then the status layout switches
 * between empty and content.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetUserLikedChannelListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SpecialChannelAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.alneto.base.ui.StatusHost;
import app.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class UserLikedChannelsActivity
        extends AppActivity implements StatusHost {
    private StatusLayout statusLayout;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserBean user;

    /**
     * Zero-based page index sent with each request.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Backing list for the adapter; replaced by a new list when a page-0 response arrives.
     */
    private ArrayList<ChannelBean> channels;
    private SpecialChannelAdapter adapter;
    private SkeletonScreen skeleton;

    /**
     * The user travels as a Serializable extra under "user_bean", and initData reads the same key,
     * so both must change together.
     */
    public static void start(Context context, UserBean user) {
        Intent intent = new Intent();
        intent.putExtra("user_bean", user);
        intent.setClass(context, UserLikedChannelsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_liked_channels;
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
        // Without a user there is no id to query, so the screen closes before any view wiring or
        // request happens.
        if (user == null) {
            // 参数错误，打开一个空界面，没有实际意义
            finish();
            return;
        }

        // The signed-in user's own list gets a fixed title; another user's list has their name
        // formatted into it.
        if (UserManager.isCurrentUser(user.getUser_id())) {
            titleBar.setTitle(R.string.do_like_the_channels);
        } else {
            titleBar.setTitle(getString(R.string.user_do_like_the_channels_format, user.getName()));
        }

        channels = new ArrayList<>();
        adapter = new SpecialChannelAdapter(channels);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A null item from getItem means nothing to open, so the click is ignored.
                ChannelBean channelBean = (ChannelBean) adapter.getItem(position);
                if (channelBean == null) {
                    return;
                }
                ChannelDiscussDetailActivity.start(UserLikedChannelsActivity.this, channelBean.getChannel_id());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                loadChannels();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request so loadChannels sends the next index;
                // onFail undoes this if the request fails.
                page++;
                loadChannels();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is fetched only when the user pulls up at the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);

        // Five shimmering placeholder rows stand in for the adapter until the first response; both
        // callbacks hide them.
        skeleton = Skeleton.bind(recyclerView)
                .shimmer(true)
                .count(5)
                .adapter(adapter)
                .load(R.layout.skeleton_item_special_channel)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();

        loadChannels();
    }

    /**
     * Sends the target user id, the page size of 20 and the current page index.
     */
    private void loadChannels() {
        EasyHttp.post(this).api(new GetUserLikedChannelListApi()
                .setToUserId(user.getUser_id())
                .setPageSize(pageSize)
                .setPageIndex(page)
        ).request(new HttpCallback<HttpData<List<ChannelBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<ChannelBean>> result) {
                if (skeleton != null) {
                    skeleton.hide();
                }
                // With page 0 the refresh animation ends and a fresh list starts. Later pages end
                // the load-more animation and append instead. Example: after two load-mores, page
                // is 2 and up to 60 items are shown; a refresh resets page to 0 and rebuilds from
                // the first 20.
                if (page == 0) {
                    refreshLayout.finishRefresh(true);
                    channels = new ArrayList<>();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                if (result != null && result.getMsg() != null) {
                    List<ChannelBean> entries = result.getMsg();
                    if (entries != null && entries.size() > 0) {
                        channels.addAll(entries);
                        // setList is needed because a page-0 response replaced the channels object
                        // the adapter held.
                        adapter.setList(channels);
                        adapter.notifyDataSetChanged();
                    }
                }
                // The check covers the whole accumulated list, not just this response, so an empty
                // later page keeps the earlier content visible.
                if (channels == null || channels.size() == 0) {
                    showEmpty();
                } else {
                    clearStatusLayout();
                }
            }

            @Override
            public void onFail(Exception e) {
                if (skeleton != null) {
                    skeleton.hide();
                }
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                    // Rolling back lets the next load-more retry the same page; page 0 has nothing
                    // to undo.
                    page--;
                }
            }
        });
    }

    /**
     * Returns the layout found in initView, so it is null if asked for before initView runs.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
