/*
 * Lets the user pick several of their joined communities and hands that pick back to the caller.
 * initData reads any earlier pick from the "select_community_list" extra into selectedCommunities,
 * wires the list and the pull-to-refresh layout, then starts an automatic refresh that loads page
 * 0. Each loaded page goes into communities, and every row's selected flag is rebuilt from
 * selectedCommunities, so ticks survive reloads. Tapping a row or its checkbox flips the flag and
 * adds or removes the bean. The complete button returns selectedCommunities with RESULT_OK, or
 * shows a toast when nothing is chosen.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetJoinedCommunityListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.ui.adapter.SelectPublishCommunityAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectPublishCommunityActivity extends AppActivity
        implements StatusHost {

    private TitleBar titleBar;
    private TextView completeButton;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Ticked communities, seeded from the incoming extra, changed by both click listeners and
     * returned by onClick; membership is tested with contains and remove, so it follows
     * CommunityBean's equals.
     */
    private ArrayList<CommunityBean> selectedCommunities;
    /**
     * Rows currently shown and the adapter's backing list; cleared when a page 0 reply arrives and
     * appended to on later pages.
     */
    private ArrayList<CommunityBean> communities;
    private SelectPublishCommunityAdapter adapter;

    /**
     * Zero-based page number sent with each request; 0 marks a refresh, and the callbacks use it
     * to pick which indicator to close.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_publish_community;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        completeButton = findViewById(R.id.tv_complete);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(completeButton);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // When the extra is absent, the empty-list fallback below keeps later add, remove and
            // size calls free of null checks.
            selectedCommunities = (ArrayList<CommunityBean>) intent.getSerializableExtra("select_community_list");
        }
        if (null == selectedCommunities) {
            selectedCommunities = new ArrayList<CommunityBean>();
        }

        communities = new ArrayList<CommunityBean>();
        adapter = new SelectPublishCommunityAdapter(communities);

        // Registering the checkbox id routes taps on it to the child-click listener, which applies
        // the same toggle as a row tap.
        adapter.addChildClickViewIds(R.id.cb_checked);

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                final CommunityBean editingCommunity = (CommunityBean) adapter.getItem(position);
                if (null == editingCommunity) return;
                if (R.id.cb_checked == view.getId()) {
                    // The row is matched by community id rather than position; the first match is
                    // flipped, then appended to selectedCommunities if now selected or removed
                    // otherwise.
                    for (CommunityBean community : communities) {
                        if (editingCommunity.getCommunity_id() != community.getCommunity_id()) {
                            continue;
                        }
                        community.setSelected(!community.isSelected());
                        if (community.isSelected()) {
                            selectedCommunities.add(community);
                        } else {
                            selectedCommunities.remove(community);
                        }
                        break;
                    }

                    SelectPublishCommunityActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                final CommunityBean editingCommunity = (CommunityBean) adapter.getItem(position);
                if (null == editingCommunity) return;
                for (CommunityBean community : communities) {
                    if (editingCommunity.getCommunity_id() != community.getCommunity_id()) {
                        continue;
                    }
                    community.setSelected(!community.isSelected());
                    if (community.isSelected()) {
                        selectedCommunities.add(community);
                    } else {
                        selectedCommunities.remove(community);
                    }
                    break;
                }

                SelectPublishCommunityActivity.this.adapter.notifyDataSetChanged();
            }
        });

        // Pull-up asks for the next page: after the first refresh pageIndex goes 0 to 1, then 2,
        // each reply being appended.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ++pageIndex;
                requestJoinedCommunities();
            }
        });
        // Pull-down restarts from page 0, so the success callback clears communities before adding
        // the fresh rows.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                requestJoinedCommunities();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is fetched only when the user pulls up at the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        // This fires the refresh listener above, which makes the first request for page 0.
        refreshLayout.autoRefresh();
    }

    /**
     * Posts one page request with the current pageIndex and pageSize; the callbacks read pageIndex
     * again when the reply arrives.
     */
    private void requestJoinedCommunities() {
        EasyHttp.post(this)
                .api(new GetJoinedCommunityListApi()
                        .setPageIndex(pageIndex).setPageSize(pageSize))
                .request(new HttpCallback<HttpData<List<CommunityBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CommunityBean>> result) {
                        if (0 == pageIndex) {
                            refreshLayout.finishRefresh(true);
                            communities.clear();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (null != result && null != result.getData()) {
                            List<CommunityBean> parsedCommunities = result.getData();
                            if (null != parsedCommunities && parsedCommunities.size() > 0) {
                                communities.addAll(parsedCommunities);
                            }
                        }

                        // Every row, old and new, gets its flag from selectedCommunities, so a
                        // chosen community that reappears after a reload is ticked again.
                        for (CommunityBean community : communities) {
                            if (selectedCommunities.contains(community)) {
                                community.setSelected(true);
                            } else {
                                community.setSelected(false);
                            }
                        }

                        adapter.setList(communities);
                        adapter.notifyDataSetChanged();
                        // An empty list shows the no-joined-community placeholder; any rows clear
                        // it.
                        if (null != communities && communities.size() != 0) {
                            clearStatusLayout();
                        } else {
                            showStatusIconAndText(R.drawable.no_community_data, R.string.no_joined_community_data);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the same page rule picks which indicator to close; a failed
                        // load-more steps pageIndex back.
                        if (0 == pageIndex) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // An empty pick shows a toast and keeps the screen open.
        if (completeButton == view) {
            if (null == selectedCommunities || selectedCommunities.size() == 0) {
                toast(R.string.no_select_community);
                return;
            }

            Intent intent = new Intent();
            // The result uses the same key the caller used to pass the earlier pick in.
            intent.putExtra("select_community_list", selectedCommunities);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    /**
     * Supplies the StatusLayout required by StatusHost.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
