/*
 * Shows the user's block list as a paged, pull-to-refresh list. Each row can be swiped to reveal
 * an unblock button, or tapped to open that user's homepage. initView binds the views; initData
 * then wires the adapter, swipe menu and refresh listeners and calls autoRefresh, which fires the
 * first page load. loadBlackList and requestCancelBlack both edit the shared blackUsers list, the
 * same list the adapter was built on, then switch between the empty status view and the list. A
 * successful unblock also posts a CANCEL_BLACK_USER event on the default EventBus.
 */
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

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BlackUserListActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private SwipeRecyclerView recyclerView;
    private BlackUserAdapter adapter;
    /**
     * Zero-based page index sent to the server. Refresh resets it to 0 and load-more increments
     * it. A failed load-more rolls it back, so the next pull asks for the same page again.
     */
    private int page;
    private int pageSize = 20;
    /**
     * Backing list for the adapter. A page 0 result replaces its contents; later pages are
     * appended.
     */
    private ArrayList<BlackUserBean> blackUsers;


    /**
     * Static entry used by the swipe menu listener. It only forwards to the private request, which
     * passes this activity to EasyHttp.post and to the callback.
     */
    public static void cancelBlack(BlackUserListActivity activity, BlackUserBean blackBean) {
        activity.requestCancelBlack(blackBean);
    }

    /**
     * Asks the server to unblock one user by block_user_id. The local list changes only after
     * success, so on failure the row stays as it was.
     */
    private void requestCancelBlack(BlackUserBean blackBean) {

        com.hjq.http.request.PostRequest cancelBlack = com.hjq.http.EasyHttp.post(this)
                .api(new CancelBlackUserApi().setBlockUserId(blackBean.getBlock_user_id()));
        cancelBlack.request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                // Removes the bean object that the swipe handler read from this same list.
                blackUsers.remove(blackBean);
                adapter.notifyDataSetChanged();
                // If that was the last row, the empty status is shown instead of an empty list.
                if (blackUsers.size() == 0) showEmpty();
                else {
                    clearStatusLayout();
                    adapter.setList(blackUsers);
                    adapter.notifyDataSetChanged();
                }
                // Posted only after a successful unblock, whether or not any rows remain.
                EventBus.getDefault().post(new Event<>(EventTag.CANCEL_BLACK_USER));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }
        });
    }

    @Override
    public void initData() {

        blackUsers = new ArrayList<>();
        // The adapter is built on the same list object that the load and unblock handlers change.
        adapter = new BlackUserAdapter(blackUsers);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BlackUserBean userBean = (BlackUserBean) adapter.getItem(position);
                // A position with no item opens nothing.
                if (userBean == null) return;
                PersonalHomepageActivity.start(BlackUserListActivity.this, userBean.getBlock_user_id());
            }
        });
        // Uses the recyclerView bound in initView, so initView must have run before this.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The swipe menu creator and click listener are field initialisers, so they already exist
        // when initData runs.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeItemClickListener);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts at page 0, which makes loadBlackList clear the
                // list before adding results.
                page = 0;
                loadBlackList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before the request; onFail undoes this if the load fails.
                page++;
                loadBlackList();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only when the user pulls up, not automatically on reaching the end of the
        // list.
        refreshLayout.setEnableAutoLoadMore(false);
        // Triggers the refresh listener, so the first page loads as soon as the screen is set up.
        refreshLayout.autoRefresh();
    }

    /**
     * Requests page `page` with pageSize rows and merges the result into blackUsers: page 0
     * replaces the list and any other page appends. Example: one refresh followed by two
     * load-mores covers pages 0, 1 and 2, giving up to 60 rows.
     */
    private void loadBlackList() {

        com.hjq.http.request.PostRequest getBlackList = com.hjq.http.EasyHttp.post(this)
                .api(new GetBlackListApi().setPageIndex(page).setPageSize(pageSize));
        getBlackList.request(new com.hjq.http.listener.HttpCallback<HttpData<List<BlackUserBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<BlackUserBean>> result) {

                // Clearing only here keeps earlier rows on load-more and drops stale rows on
                // refresh.
                if (page == 0) {
                    blackUsers.clear();
                    refreshLayout.finishRefresh(true);//传入false表示刷新失败
                } else {
                    refreshLayout.finishLoadMore(true);
                }

                if (result != null && result.getMsg() != null) {
                    List<BlackUserBean> msg = result.getMsg();
                    // A missing or empty page adds nothing, so a final empty load-more keeps the
                    // rows already shown.
                    if (msg != null && msg.size() > 0) blackUsers.addAll(msg);
                }

                // Shows the no-block-list icon and text whenever the list ends up empty, including
                // when a refresh returns no rows.
                if (blackUsers == null || blackUsers.size() == 0) {
                    showStatusIconAndText(R.drawable.no_black_list_data, R.string.no_pull_black_data);
                    adapter.notifyDataSetChanged();
                } else {
                    clearStatusLayout();
                    adapter.setList(blackUsers);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(Exception e) {

                // On failure the list is not touched; only the refresh or load-more indicator is
                // closed as failed.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    // Example: a failed load of page 3 returns page to 2, so the next pull
                    // requests page 3 again.
                    page--;
                    refreshLayout.finishLoadMore(false);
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
        // Pads the title bar for the immersive status bar.
        com.gyf.immersionbar.ImmersionBar.setTitleBar(this, titleBar);
    }


    /**
     * 侧滑菜单创建器
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // The button is 100 dp wide, converted to pixels for the screen density, and fills the
            // row height.
            int width = UIUtil.dip2px(BlackUserListActivity.this, 100.0);

            SwipeMenuItem cancelBlackItem = new SwipeMenuItem(BlackUserListActivity.this)
                    .setText(R.string.cancel_pull_black)
                    .setBackgroundColor(getResources().getColor(R.color.color_F14C1F))
                    .setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(14)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(width);

            // It is added only to the right menu, as index 0, so it is revealed by swiping a row
            // from right to left.
            swipeRightMenu.addMenuItem(cancelBlackItem);

        }
    };

    /**
     * 侧滑菜单点击
     */
    public OnItemMenuClickListener swipeItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before acting, so the row slides back whether or not the unblock
            // succeeds.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getPosition();
            // The bridge's getPosition() is compared with 0, the index of the single item the
            // creator adds. The list row comes from the position parameter instead.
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
