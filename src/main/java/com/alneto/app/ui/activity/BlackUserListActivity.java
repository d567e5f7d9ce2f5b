package com.alneto.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.CancelBlackUserApi;
import com.alneto.app.http.api.GetBlackListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.BlackUserBean;
import com.alneto.app.ui.adapter.BlackUserAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.action.StatusAction;
import app.util.event.Event;
import app.util.event.EventTag;

import f.a0.a.g_2;
import f.a0.a.i_2;
import f.a0.a.j_2;
import f.a0.a.k_2;
import f.a0.a.l_2;
import f.v.a.a.c.a.f_2;
import f.v.a.a.c.d.e_2;

import n.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked users screen, loaded page by page; the swipe menu item unblocks a user, and tapping a
 * row opens that user's homepage.
 */
public class BlackUserListActivity extends AppActivity implements StatusAction {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private SwipeRecyclerView recyclerView;
    private BlackUserAdapter adapter;
    private int page;
    private int pageSize = 20;
    private ArrayList<BlackUserBean> blackUsers;


    public static void cancelBlack(BlackUserListActivity activity, BlackUserBean blackBean) {
        activity.requestCancelBlack(blackBean);
    }

    /**
     * On success, the local list is edited in place instead of reloaded, so the current page is
     * kept. An emptied list shows the error state, not the empty-list picture used after loading.
     * Either way a CANCEL_BLACK_USER event is posted.
     */
    private void requestCancelBlack(BlackUserBean blackBean) {

        f.m.d.m.k_2 cancelBlack = f.m.d.b.j(this)
                .a(new CancelBlackUserApi().setBlockUserId(blackBean.getBlock_user_id()));
        cancelBlack.s(new f.m.d.k.a<HttpData>(this) {
            @Override
            public void N0(HttpData result) {
                super.N0(result);
                // remove(Object) matches by equals, so blackBean should be the element taken from
                // blackUsers, as the swipe listener passes it.
                blackUsers.remove(blackBean);
                if (blackUsers.size() == 0) showErrorState();
                else {
                    clearStatusLayout();
                    adapter.s1(blackUsers);
                    adapter.notifyDataSetChanged();
                }
                c_2.f().q(new Event<>(EventTag.CANCEL_BLACK_USER));
            }

            @Override
            public void t1(Exception e) {
                super.t1(e);

            }
        });
    }

    @Override
    public void initData() {

        blackUsers = new ArrayList<>();
        // The adapter is built on blackUsers, and later updates pass this same list back after
        // changing it.
        adapter = new BlackUserAdapter(blackUsers);
        adapter.c(new f.f.a.b.a.s.g_2() {
            @Override
            public void m1(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BlackUserBean userBean = (BlackUserBean) adapter.getItem(position);
                if (userBean == null) return;
                PersonalHomepageActivity.start(BlackUserListActivity.this, userBean.getBlock_user_id());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.H(swipeMenuCreator);
        recyclerView.B(swipeItemClickListener);
        recyclerView.setAdapter(adapter);
        refreshLayout.l0(new f.v.a.a.c.d.g_2() {
            @Override
            public void L0(@NonNull f_2 refreshLayout) {
                // Page 0 marks a refresh, so loadBlackList replaces the rows instead of appending.
                page = 0;
                loadBlackList();
            }
        });
        refreshLayout.p0(new e_2() {
            @Override
            public void d1(@NonNull f_2 refreshLayout) {
                // page is raised before the request, so loadBlackList asks for the next page.
                page++;
                loadBlackList();
            }
        });
        refreshLayout.G(true);
        refreshLayout.x(false);
        refreshLayout.V();
    }

    /**
     * Page 0 clears and refills the list; any later page appends. A null or empty reply adds
     * nothing and keeps the rows already shown.
     */
    private void loadBlackList() {

        f.m.d.m.k_2 getBlackList = f.m.d.b.j(this)
                .a(new GetBlackListApi().setPageIndex(page).setPageSize(pageSize));
        getBlackList.s(new f.m.d.k.a<HttpData<List<BlackUserBean>>>(this) {
            @Override
            public void N0(HttpData<List<BlackUserBean>> result) {

                if (page == 0) {
                    // Clearing happens before the reply is checked, so a refresh that returns no
                    // rows ends on the empty-list state.
                    blackUsers.clear();
                    refreshLayout.N(true);//传入false表示刷新失败
                } else {
                    refreshLayout.m(true);
                }

                if (result != null && result.getMsg() != null) {
                    List<BlackUserBean> msg = result.getMsg();
                    if (msg != null && msg.size() > 0) blackUsers.addAll(msg);
                }

                if (blackUsers == null || blackUsers.size() == 0) {
                    showStatusIconAndText(R.drawable.no_black_list_data, R.string.no_pull_black_data);
                } else {
                    clearStatusLayout();
                    adapter.s1(blackUsers);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void t1(Exception e) {

                if (page == 0) {
                    refreshLayout.N(false);
                } else {
                    refreshLayout.m(false);
                }
            }
        });

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        f.k.a.i_2.a2(this, titleBar);
    }


    /**
     * 侧滑菜单创建器
     */
    public k_2 swipeMenuCreator = new k_2() {
        @Override
        public void a(i_2 swipeLeftMenu, i_2 swipeRightMenu, int viewType) {

            int width = l.a.a.a.g.b.a(BlackUserListActivity.this, 100.0);

            l_2 cancelBlackItem = new l_2(BlackUserListActivity.this)
                    .r(R.string.cancel_pull_black)
                    .m(getResources().getColor(R.color.color_F14C1F))
                    .u(getResources().getColor(R.color.white))
                    .w(14)
                    .o(ViewGroup.LayoutParams.MATCH_PARENT)
                    .z(width);

            // This is the only menu item, so the click listener treats menu index 0 as unblock.
            swipeRightMenu.a(cancelBlackItem);

        }
    };

    /**
     * 侧滑菜单点击
     */
    public g_2 swipeItemClickListener = new g_2() {
        @Override
        public void a(j_2 menuBridge, int position) {
            menuBridge.a();
            int direction = menuBridge.b();
            int adapterPosition = menuBridge.c();
            if (adapterPosition == 0) {
                // 取消拉黑
                cancelBlack(BlackUserListActivity.this, blackUsers.get(position));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_user_list;
    }


    @Override
    public StatusLayout getStatusLayout() {
        return this.statusLayout;
    }
}
