package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.d.a.d.ActivityStatusHelper;
import b.d.a.d.StatusAction;
import b.d.a.g.y.EventMessage;
import b.d.a.g.y.EventTag;
import b.g.a.c.a.s.g_2;
import b.m.d.b_2;
import b.m.d.k.a_2;
import b.r.a.a.c.a.f_2;
import b.r.a.a.c.d.e_2;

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

import i.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class CommunityContentFragment extends AppFragment<CommunityActivity>
        implements StatusAction {

    public static CommunityContentFragment newInstance() {
        return new CommunityContentFragment();
    }

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private ArrayList<CommunityBean> communityList;
    private CommunityAdapter adapter;
    public int mode;
    private int pageIndex;
    /**
     * Each request asks for this many items per page.
     */
    private int pageSize = 20;
    private int type = 1;
    private String searchContent;

    @Override
    public int W() {
        return R.layout.fragment_community_content;
    }

    @Override
    public void e0() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    }

    @Override
    public void c0() {
        communityList = new ArrayList<>();
        adapter = new CommunityAdapter(communityList);
        adapter.h(new g_2() {
            @Override
            public void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The clicked item is passed whole to the detail screen under "community_bean"; a
                // missing item opens nothing.
                CommunityBean communityBean = (CommunityBean) adapter.getItem(position);
                if(communityBean==null){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("community_bean",communityBean);
                intent.setClass(N(), CommunityDetailActivity.class);
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(N());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.p0(new b.r.a.a.c.d.g_2() {
            @Override
            public void j(@NonNull f_2 refreshLayout) {
                // A refresh always restarts from page 0, which loadData uses to decide between
                // replacing and appending results.
                pageIndex = 0;
                loadData();
            }
        });
        refreshLayout.w0(new e_2() {
            @Override
            public void o(@NonNull f_2 refreshLayout) {
                // Load-more advances the page before the request. A failed page is not rolled
                // back, so the next load-more asks for the page after it.
                pageIndex++;
                loadData();
            }
        });
        refreshLayout.b0(true);
        refreshLayout.P(false);
        // Starting a refresh here triggers the first load with page 0, so no separate initial
        // request is made.
        refreshLayout.w();
    }

    private void loadData() {
        // The request type follows mode: mode 0 asks with type 1, every other mode asks with type
        // 2. Set mode before the first load, since it is read on every request.
        type = (mode == 0) ? 1 : 2;
        b_2.j(this).a(
                new GetMyJoinedOrCreatedCommunityListApi()
                        .i(type)
                        .f(pageIndex)
                        .g(pageSize)
                        .h(searchContent))
                .s(new a_2<HttpData<List<CommunityBean>>>(this) {
                    @Override
                    public void t(HttpData<List<CommunityBean>> data) {
                        // Page 0 means a fresh refresh, so the list is cleared and the
                        // pull-to-refresh header is finished; any later page appends and finishes
                        // the load-more footer instead.
                        if (pageIndex == 0) {
                            refreshLayout.l(true);
                            communityList.clear();
                        } else {
                            refreshLayout.A(true);
                        }
                        if (data != null && data.a() != null) {
                            List<CommunityBean> list = data.a();
                            if (list != null && list.size() > 0) {
                                communityList.addAll(list);
                            }
                        }
                        // The adapter was built on this same list, so the data handed over here is
                        // the list already shown, followed by a full redraw.
                        adapter.o1(communityList);
                        adapter.notifyDataSetChanged();
                        // An empty list after this page shows the "not joined" empty state; any
                        // items hide the status view.
                        if (communityList == null || communityList.size() == 0) {
                            CommunityContentFragment.this.b0();
                        } else {
                            CommunityContentFragment.this.i();
                        }
                    }

                    @Override
                    public void i0(Exception e) {
                        // On failure only the matching header or footer is finished as
                        // unsuccessful; the list and the status view are left as they were.
                        if (pageIndex == 0) {
                            refreshLayout.l(false);
                        } else {
                            refreshLayout.A(false);
                        }
                    }
                });
    }

    public void setSearchContent(String search) {
        this.searchContent = search;
        // A new search text takes effect through a refresh, which resets the page to 0. It needs
        // the views from e0, so call it only after the fragment's views exist.
        refreshLayout.w();
    }


    /**
     * {@link StatusAction}
     */
    @Override
    public StatusLayout f() {
        return statusLayout;
    }

    @Override
    public void b0() {
        ActivityStatusHelper.b(this);
        statusLayout.k(R.string.go_explore_community_see);
        statusLayout.f(R.string.have_not_joined_the_community);
        statusLayout.h(R.drawable.no_community_data);
        // The retry button of the empty state does not reload; it posts an event asking to switch
        // to the community tab.
        statusLayout.j(new StatusLayout.OnRetryListener() {
            @Override
            public void a(StatusLayout layout) {
                c_2.f().q(new EventMessage<>(EventTag.GO_COMMUNITY_TAB));
                A();
            }
        });
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void u0(int resId, int okId) {
        ActivityStatusHelper.c(this, resId, okId);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void g(Drawable icon, CharSequence hint, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.f(this, icon, hint, listener);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void l0(StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.d(this, listener);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void n(int iconId, int hintId, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.e(this, iconId, hintId, listener);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void q0(int resId) {
        ActivityStatusHelper.h(this, resId);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void v() {
        ActivityStatusHelper.g(this);
    }

    /**
     * {@link StatusAction}
     */
    @Override
    public void i() {
        ActivityStatusHelper.a(this);
    }
}
