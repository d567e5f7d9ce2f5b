/*
 * Shows a paged, pull-to-refresh list of communities fetched with
 * GetMyJoinedOrCreatedCommunityListApi, and reports empty or other states through a status layout.
 * initView binds the views, and initData wires the adapter, item clicks and the refresh and
 * load-more listeners, then starts a refresh. Each refresh or load-more calls loadData, which
 * sends mode, pageIndex, pageSize and searchContent. pageIndex is shared by these steps: it
 * decides whether a response replaces or extends the list, and how a failure is undone. The
 * StatusHost methods hand off to StatusViewHelper with this fragment as host.
 */
package com.alneto.app.ui.fragment;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetMyJoinedOrCreatedCommunityListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.ui.activity.CommunityActivity;
import com.alneto.app.ui.activity.CommunityDetailActivity;
import com.alneto.app.ui.adapter.CommunityAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityContentFragment extends AppFragment<CommunityActivity>
        implements StatusHost {

    public static CommunityContentFragment newInstance() {
        return new CommunityContentFragment();
    }

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private ArrayList<CommunityBean> communityList;
    private CommunityAdapter adapter;
    /**
     * Read on every loadData call: 0 requests type 1 and any other value requests type 2. A change
     * takes effect on the next request only.
     */
    public int mode;
    /**
     * Zero-based page number. The value 0 also tells onSucceed to replace the list rather than
     * append to it.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Overwritten at the start of each loadData, so this starting value is never sent.
     */
    private int type = 1;
    /**
     * Null until setSearchContent is called, and sent unchanged with every request.
     */
    private String searchContent;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_content;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

    }

    @Override
    public void initData() {
        communityList = new ArrayList<>();
        adapter = new CommunityAdapter(communityList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A null item ends the click without opening the detail screen.
                CommunityBean communityBean = (CommunityBean) adapter.getItem(position);
                if(communityBean==null){
                    return;
                }
                Intent intent = new Intent();
                // This putExtra overload only compiles if CommunityBean is Serializable or
                // Parcelable.
                intent.putExtra("community_bean",communityBean);
                intent.setClass(getAttachActivity(), CommunityDetailActivity.class);
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes the response clear the list, so a refresh replaces all
                // loaded pages.
                pageIndex = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances the page before the request. A failed page is rolled back,
                // so the next load-more asks for it again.
                pageIndex++;
                loadData();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list, not while scrolling.
        refreshLayout.setEnableAutoLoadMore(false);
        // The automatic refresh calls the onRefresh listener set above, so the first load uses the
        // same path as a manual refresh. It must come after the listeners are set.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        // For example, mode 0 gives type 1, while mode 1 or mode 5 gives type 2.
        type = (mode == 0) ? 1 : 2;
        EasyHttp.post(this).api(
                new GetMyJoinedOrCreatedCommunityListApi()
                        .setType(type)
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize)
                        .setSearchContent(searchContent))
                .request(new HttpCallback<HttpData<List<CommunityBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommunityBean>> data) {
                        // pageIndex is read when the response arrives, not when the request was
                        // sent.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(true);
                            // The list is cleared only on a successful refresh. A failed refresh
                            // keeps the rows already shown.
                            communityList.clear();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (data != null && data.getData() != null) {
                            List<CommunityBean> list = data.getData();
                            // A null body or an empty page adds nothing. After a refresh this
                            // leaves the list empty, so the empty state is shown.
                            if (list != null && list.size() > 0) {
                                communityList.addAll(list);
                            }
                        }
                        // The adapter is given the same list object that was just changed, and the
                        // full redraw makes it show the changes.
                        adapter.setList(communityList);
                        adapter.notifyDataSetChanged();
                        // The check covers the whole loaded list, so an empty later page still
                        // keeps the earlier rows visible.
                        if (communityList == null || communityList.size() == 0) {
                            CommunityContentFragment.this.showEmpty();
                        } else {
                            CommunityContentFragment.this.clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            // For example, if page 3 fails, pageIndex goes back to 2 and the next
                            // load-more asks for page 3 again.
                            pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Needs initView to have run, because refreshLayout is used here. The refresh goes through
     * onRefresh, which resets pageIndex to 0 before the new search is sent.
     */
    public void setSearchContent(String search) {
        this.searchContent = search;
        refreshLayout.autoRefresh();
    }


    /**
     * {@link StatusHost}
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showEmpty() {
        // The helper's no-data state is shown first, and the retry text, message and icon set
        // below then override it for this screen.
        StatusViewHelper.showNoData(this);
        statusLayout.setRetryText(R.string.go_explore_community_see);
        statusLayout.setMessageRes(R.string.have_not_joined_the_community);
        statusLayout.setIconRes(R.drawable.no_community_data);
        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout layout) {
                // The retry button posts a GO_COMMUNITY_TAB event on the default EventBus and then
                // calls finish().
                EventBus.getDefault().post(new Event<>(EventTag.GO_COMMUNITY_TAB));
                finish();
            }
        });
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void showCustomStatus(Drawable icon, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, icon, hint, listener);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Despite its name, this shows the helper's network-error state with the given listener
        // attached.
        StatusViewHelper.showNetworkError(this, listener);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void showStatusWithListener(int iconId, int hintId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, hintId, listener);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void showLoadingAnimation(int resId) {
        StatusViewHelper.showLoadingAnimation(this, resId);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    /**
     * {@link StatusHost}
     */
    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
