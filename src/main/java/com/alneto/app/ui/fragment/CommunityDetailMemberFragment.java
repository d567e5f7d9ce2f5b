/*
 * Shows the members of one community as a vertical list that pull-to-refresh reloads and pull-up
 * load-more extends one page at a time. initView finds the refresh layout, status layout and list,
 * and initData then wires the adapter and listeners and starts an automatic refresh, so initView
 * has to run first. Both listeners only move the shared page counter and call requestMembers,
 * whose callback either replaces or appends to the members list the adapter is built on. Tapping a
 * member opens that user's personal homepage.
 */
package com.alneto.app.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetCommunityMemberApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.MemberBean;
import com.alneto.app.ui.activity.CommunityDetailActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.adapter.CommunityMemberAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityDetailMemberFragment extends AppFragment<CommunityDetailActivity> implements
        StatusHost {
    /**
     * Sent as the community filter of every member request and read only when a request is built,
     * so it has to be set before initData's automatic refresh fires, or the default 0 is sent.
     */
    public int communityId;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    private ArrayList<MemberBean> members;
    private CommunityMemberAdapter adapter;
    /**
     * Zero-based page last requested: a refresh resets it to 0, each load-more adds 1, and a
     * failed load-more takes it back.
     */
    private int page = 0;
    private int pageSize = 20;

    public CommunityDetailMemberFragment() {
    }

    public static CommunityDetailMemberFragment newInstance() {
        return new CommunityDetailMemberFragment();
    }

    private void requestMembers() {
        EasyHttp.post(this).api(new GetCommunityMemberApi()
                .setCommunityId(communityId)
                .setPageIndex(page)
                .setPageSize(pageSize))
                .request(new HttpCallback<HttpData<List<MemberBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<MemberBean>> data) {
                        // A page-0 answer comes from a refresh, so it ends the refresh indicator
                        // and drops the old rows before the new ones go in; any later page ends
                        // the load-more indicator and keeps them.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                            members.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        // A missing or empty page adds nothing, so a load-more past the last page
                        // leaves the list as it was.
                        if (data != null && data.getData() != null) {
                            List<MemberBean> tmp = data.getData();
                            if (tmp != null && tmp.size() > 0) {
                                members.addAll(tmp);
                                adapter.setList(members);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The empty-state tip shows only when no member is held after this page,
                        // such as a refresh of a community with no members; otherwise any earlier
                        // status view is removed.
                        if (members == null || members.size() == 0) {
                            showStatusIconAndText(R.drawable.no_community_data, R.string.community_no_members_tip);
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception it) {
                        // A failed page still ends the refresh or load-more indicator; the list
                        // keeps its previous contents. A failed load-more steps page back so the
                        // next load-more retries the same page.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_member_content;
    }

    @Override
    public void initData() {
        members = new ArrayList<>();
        adapter = new CommunityMemberAdapter(members);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                // A null item is ignored rather than opening a homepage with no user id.
                MemberBean memberBean = (MemberBean) adapter.getItem(position);
                if (memberBean == null) {
                    return;
                }
                PersonalHomepageActivity.start(getAttachActivity(), memberBean.getFriend_user_id());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Refresh always restarts from the first page, e.g. after three load-mores page goes from
        // 3 back to 0.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout it) {
                page = 0;
                requestMembers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout it) {
                page++;
                requestMembers();
            }
        });
        // Load-more fires only when the user pulls up at the end, not on reaching it; autoRefresh
        // then starts the first load through the refresh listener.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
