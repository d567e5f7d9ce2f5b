/*
 * Shows one banner's ranked communities: a collapsible header filled from the
 * CommunityTravelGuideBean passed under "community_guide_bean", then a paged list fetched by the
 * banner's id. A pull to refresh sets page to 0 and calls loadData. A pull up increments page and
 * calls loadData. The response callback either replaces or appends to the shared communities list,
 * depending on page. Status overlays go through StatusViewHelper. When there is no data, the
 * overlay asks for location permission and refreshes once AddLocationActivity returns data.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetBannerCommunityListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.CommunityTravelGuideBean;
import com.alneto.app.ui.adapter.CommunityRankAdapter;
import com.alneto.app.widget.StatusLayout;
import com.alneto.app.widget.XCollapsingToolbarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群排行
 */
public class CommunityCardDetailActivity extends AppActivity
        implements XCollapsingToolbarLayout.OnScrimsListener,
        StatusHost {
    /**
     * Reports scrim changes to onScrimsShownChanged, which swaps the toolbar title.
     */
    private XCollapsingToolbarLayout collapsingToolbar;
    private RoundedImageView coverImage;
    private TextView descView;
    private TextView contentView;

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;

    private CommunityRankAdapter adapter;
    private CommunityTravelGuideBean guideBean;
    /**
     * Taken from the guide bean and sent with every list request.
     */
    private int bannerId;
    /**
     * The one list the adapter is built on. loadData clears it on page 0 and appends to it on
     * later pages.
     */
    private ArrayList<CommunityBean> communities;

    /**
     * Zero-based page index, where 0 means a refresh that replaces the list. The listeners change
     * it before each request, and onFail reverts a failed load-more.
     */
    private int page;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_card_detail;
    }

    @Override
    public void initView() {
        collapsingToolbar = findViewById(R.id.ctl_home_bar);
        coverImage = findViewById(R.id.iv_cover);
        descView = findViewById(R.id.tv_desc);
        contentView = findViewById(R.id.tv_content);

        toolbar = findViewById(R.id.title_bar);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);

        refreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycler_view);

        statusLayout = findViewById(R.id.status_layout);

        ImmersionBar.setTitleBar(this, toolbar);
        setOnClickListener(backButton);
        collapsingToolbar.setScrimListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            guideBean = (CommunityTravelGuideBean) intent.getSerializableExtra("community_guide_bean");
        }

        // Without the guide bean nothing else is set up: the adapter, list and refresh listeners
        // stay null and no request is made. onScrimsShownChanged guards the same case.
        if (guideBean == null) {
            return;
        }
        bannerId = guideBean.getBanner_id();
        descView.setText(guideBean.getName());
        contentView.setText(guideBean.getShort_desc());
        GlideApp.with(this).load(guideBean.getBig_img_url()).into(coverImage);

        communities = new ArrayList<>();
        adapter = new CommunityRankAdapter(communities);
        // Tapping a row opens CommunityDetailActivity with that row's bean under "community_bean".
        // A null item opens nothing.
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position) {
                    CommunityBean bean = (CommunityBean) adapter.getItem(position);
                    if (bean == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("community_bean", bean);
                    intent.setClass(CommunityCardDetailActivity.this, CommunityDetailActivity.class);
                    startActivity(intent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                    // Resetting to 0 makes onSucceed clear the old rows before adding the first
                    // page.
                    page = 0;
                    loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                    // Incremented before the request, so the request asks for the next page.
                    // onFail steps it back if the request fails.
                    page ++;
                    loadData();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull-up, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        // Runs onRefresh, so the first load is a page-0 request that shows the refresh animation.
        refreshLayout.autoRefresh();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        }
    }

    @Override
    public void onScrimsShownChanged(XCollapsingToolbarLayout layout, boolean isCollapsed) {
        if (guideBean != null) {
            // Shows the name only while collapsed. When expanded, the header already shows it in
            // descView.
            titleView.setText(isCollapsed ? guideBean.getName() : "");
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showStatusWithListener(int iconId, int textId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, textId, listener);
    }

    @Override
    public void showCustomStatus(Drawable iconDrawable, CharSequence textString, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, iconDrawable, textString, listener);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
        // Set after StatusViewHelper.showNoData so these values replace whatever that call puts
        // in the layout. Here the empty state asks the user to set a location.
        statusLayout.setRetryText(R.string.go_perfect_location);
        statusLayout.setMessageRes(R.string.perfect_location_for_recommend_community);
        statusLayout.setIconRes(R.drawable.no_system_notice_data);
        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout statusLayout) {
                XXPermissions.with(CommunityCardDetailActivity.this)
                        .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .request(new com.hjq.permissions.OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // Opens the location screen only if every requested permission is
                                // granted. A partial grant does nothing.
                                if (allGranted) {
                                    CommunityCardDetailActivity.this.startActivityForResult(AddLocationActivity.class, new BaseActivity.OnActivityCallback() {
                                        @Override
                                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                                            // A result carrying data is taken to mean a location
                                            // was added. autoRefresh then reloads from page 0
                                            // through onRefresh.
                                            if (data != null) {
                                                refreshLayout.autoRefresh();
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showStatusIconAndText(int iconId, int textId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, textId);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void showLoadingAnimation(int iconId) {
        StatusViewHelper.showLoadingAnimation(this, iconId);
    }

    private void loadData() {
        // Posts one page request with the current size, index and banner id. Each page holds up to
        // pageSize (20) entries.
        com.hjq.http.EasyHttp.post(this)
                .api(new GetBannerCommunityListApi()
                        .setPageSize(pageSize)
                        .setPageIndex(page)
                        .setBannerId(bannerId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<CommunityBean>>>(this){
                    @Override
                    public void onSucceed(HttpData<List<CommunityBean>> result) {

                        // Page 0 replaces the list and ends the refresh animation; later pages end
                        // the load-more animation and append. For example, a refresh that returns
                        // 3 rows over 5 old rows leaves 3, while page 2 returning 20 rows leaves
                        // the earlier rows plus 20.
                        if (page == 0) {
                            communities.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (result != null && result.getData() != null) {
                            List<CommunityBean> data = result.getData();
                            if (data != null && data.size() > 0) {
                                communities.addAll(data);
                            }
                        }
                        // The empty state is decided on the whole accumulated list, so an empty
                        // later page keeps the earlier rows on screen and clears the overlay.
                        if (communities == null || communities.size() ==0) {
                            showEmpty();
                        } else {
                            clearStatusLayout();
                        }

                        adapter.setList(communities);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception error) {
                        // On failure the running animation ends, marked unsuccessful. The list is
                        // left as it is, and a failed load-more steps the page counter back.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            // Stepping back means the next pull-up asks for the same page again.
                            // For example, a failed page 2 leaves page at 1, and the next pull
                            // requests 2 again.
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
}
