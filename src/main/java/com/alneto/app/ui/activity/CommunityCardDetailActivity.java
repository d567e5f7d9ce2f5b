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

import app.common.core.action.ActivityStatusHelper;
import app.common.core.action.StatusAction;
import app.common.core.aop.SingleClick;
import app.common.core.image.loader.ImageLoader;
import b.k.a.i_2;
import b.m.f.l;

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
        implements XCollapsingToolbarLayout.OnCollapseListener,
        StatusAction {
    /**
     * Community ranking page for one banner. It shows the banner header and a paged list of
     * communities, with pull-to-refresh and load-more.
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
    private int bannerId;
    private ArrayList<CommunityBean> communities;

    private int page;
    /**
     * Pages are requested 20 at a time. page starts at 0, and a refresh resets it to 0.
     */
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

        i_2.e2(this, toolbar);
        setOnClickListener(backButton);
        collapsingToolbar.setOnCollapseListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            guideBean = (CommunityTravelGuideBean) intent.getSerializableExtra("community_guide_bean");
        }

        // Without the guide bean nothing else is set up: the adapter, list and refresh listeners
        // stay null and no request is made. onCollapseStateChanged guards the same case.
        if (guideBean == null) {
            return;
        }
        bannerId = guideBean.getBanner_id();
        descView.setText(guideBean.getName());
        contentView.setText(guideBean.getShort_desc());
        ImageLoader.with(this).load(guideBean.getBig_img_url()).k1(coverImage);

        communities = new ArrayList<>();
        adapter = new CommunityRankAdapter(communities);
        adapter.h(new b.g.a.c.a.s.g_2() {
            @Override
            public void a(@androidx.annotation.NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position) {
                    // Taps on positions with no item are ignored. The tapped bean is passed on
                    // under "community_bean".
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
        refreshLayout.p0(new b.r.a.a.c.d.g_2() {
            @Override
            public void j(@NonNull b.r.a.a.c.a.f_2 refreshLayout) {
                    // A pull refresh restarts from the first page. loadData then replaces the list
                    // instead of appending.
                    page = 0;
                    loadData();
            }
        });
        refreshLayout.w0(new b.r.a.a.c.d.e_2() {
            @Override
            public void o(@NonNull b.r.a.a.c.a.f_2 refreshLayout) {
                    // page moves forward before the request, so loadData sees the page being
                    // fetched.
                    page ++;
                    loadData();
            }
        });
        refreshLayout.b0(true);
        refreshLayout.P(false);
        refreshLayout.w();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        }
    }

    @Override
    public void onCollapseStateChanged(XCollapsingToolbarLayout layout, boolean isCollapsed) {
        // The name appears in the toolbar only when collapsed, since the expanded header already
        // shows it in descView.
        if (guideBean != null) {
            titleView.setText(isCollapsed ? guideBean.getName() : "");
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showLayout(int iconId, int textId, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showLayout(this, iconId, textId, listener);
    }

    @Override
    public void showDrawableLayout(Drawable iconDrawable, CharSequence textString, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showDrawableLayout(this, iconDrawable, textString, listener);
    }

    @Override
    public void showEmpty() {
        ActivityStatusHelper.showEmpty(this);
        // Set after ActivityStatusHelper.showEmpty so these values replace whatever that call puts
        // in the layout. Here the empty state asks the user to set a location.
        statusLayout.setTitle(R.string.go_perfect_location);
        statusLayout.setHint(R.string.perfect_location_for_recommend_community);
        statusLayout.setIcon(R.drawable.no_system_notice_data);
        statusLayout.setOnRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout statusLayout) {
                // Retry asks for both coarse and fine location. AddLocationActivity opens only if
                // every requested permission is granted.
                l.N(CommunityCardDetailActivity.this)
                        .o("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .q(new b.m.f.e_2() {
                            @Override
                            public void b(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    CommunityCardDetailActivity.this.startActivityForResult(AddLocationActivity.class, new BaseActivity.OnActivityCallback() {
                                        @Override
                                        public void onActivityResult(int resultCode, @Nullable Intent data) {
                                            // The list reloads only when the location screen
                                            // returns a data intent. Backing out without one
                                            // leaves the empty state as it is.
                                            if (data != null) {
                                                refreshLayout.w();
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
        ActivityStatusHelper.showLoading(this);
    }

    @Override
    public void showStatus(int iconId, int textId) {
        ActivityStatusHelper.showStatus(this, iconId, textId);
    }

    @Override
    public void showComplete() {
        ActivityStatusHelper.showComplete(this);
    }

    @Override
    public void showError(StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showError(this, listener);
    }

    @Override
    public void showLoadingAnimation(int iconId) {
        ActivityStatusHelper.showLoadingAnimation(this, iconId);
    }

    private void loadData() {
        b.m.d.b_2.j(this)
                .a(new GetBannerCommunityListApi()
                        .setPageSize(pageSize)
                        .setPageIndex(page)
                        .setBannerId(bannerId))
                .s(new b.m.d.k.a_2<HttpData<List<CommunityBean>>>(this){
                    @Override
                    public void t(HttpData<List<CommunityBean>> result) {

                        // The first page clears what is already shown so a refresh replaces the
                        // list. Later pages append. Each branch ends its matching refresh or
                        // load-more animation as successful.
                        if (page == 0) {
                            communities.clear();
                            refreshLayout.l(true);
                        } else {
                            refreshLayout.A(true);
                        }

                        // A missing result or missing data is handled like an empty page: nothing
                        // is added, but the refresh still ends.
                        if (result != null && result.getData() != null) {
                            List<CommunityBean> data = result.getData();
                            if (data != null && data.size() > 0) {
                                communities.addAll(data);
                            }
                        }
                        // The empty view depends on the whole list, not this page. An empty later
                        // page keeps the items already loaded visible.
                        if (communities == null || communities.size() ==0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }

                        // The same list instance is handed back and redrawn in full, so appended
                        // and cleared items both show.
                        adapter.o1(communities);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void i0(Exception error) {
                        // On failure only the running animation ends, marked unsuccessful. The
                        // list and page counter are left as they are.
                        if (page == 0) {
                            refreshLayout.l(false);
                        } else {
                            refreshLayout.A(false);
                        }
                    }
                });
    }
}
