/*
 * Shows a paged list of notices, each tied to a post and to the user in its fav_user_id field,
 * loaded 20 at a time with pull-to-refresh and manual pull-up loading. initView must run before
 * initData, because initData attaches the adapter and refresh listeners to the views initView
 * finds. A refresh sets pageIndex to 0 and a load-more raises it. requestNotices then fetches that
 * page and either replaces or extends noticeList. Tapping a row or its "go to see" view opens the
 * post and calls markNoticeRead, which flags the matching notice as read only once the server
 * accepts the request.
 */
package com.alneto.app.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetFavNoticeListApi;
import com.alneto.app.http.api.SetFavNoticeReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.FavNoticeBean;
import com.alneto.app.ui.adapter.ReceiveCollectionNoticeAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的收藏
 */
public class CollectionNoticeActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Created once in initData and given to the adapter's constructor. requestNotices clears and
     * refills it in place and passes it to adapter.setList after every reply, and markNoticeRead
     * edits its beans directly.
     */
    private ArrayList<FavNoticeBean> noticeList;
    private ReceiveCollectionNoticeAdapter adapter;

    /**
     * Zero-based number of the page last requested, where 0 means a refresh. Example: two
     * load-mores after a refresh give 1 then 2. If the load of page 2 fails, onFail steps it back
     * to 1, so the next pull-up asks for 2 again.
     */
    private int pageIndex;
    /**
     * Sent unchanged with every page request alongside pageIndex.
     */
    private int pageSize = 20;

    /**
     * Reads pageIndex when the request is built, so callers set it first. The callback reads it
     * again to decide whether the reply replaces the list or is appended to it.
     */
    private void requestNotices() {
        EasyHttp.post(this)
                .api(new GetFavNoticeListApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<FavNoticeBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<FavNoticeBean>> result) {
                        // A page-0 reply replaces everything: the list is emptied before new items
                        // are added, so a refresh leaves no rows from earlier pages.
                        if (pageIndex == 0) {
                            noticeList.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        // A null reply, null data or an empty page adds nothing. After a load-more
                        // the list then stays exactly as it was.
                        if (result != null && result.getData() != null) {
                            List<FavNoticeBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                noticeList.addAll(list);
                            }
                        }
                        // Redraws every row, since the list may have been cleared as well as
                        // appended to.
                        adapter.setList(noticeList);
                        adapter.notifyDataSetChanged();

                        // Picks the status view from the final size: any rows clear it, and none
                        // shows the empty state. This also covers a refresh that came back empty.
                        if (noticeList != null && noticeList.size() != 0) {
                            clearStatusLayout();
                        } else {
                            showEmpty();
                        }
                    }

                    // Only the refresh or load-more spinner is ended as failed. The list is left
                    // as it is, and a failed load-more steps pageIndex back so the next one
                    // requests that page again.
                    @Override
                    public void onFail(Exception e) {
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * The local bean changes only after the server reports success, so a failed request leaves the
     * row shown as unread.
     */
    private void markNoticeRead(int noticeId) {
        EasyHttp.post(this)
                .api(new SetFavNoticeReadApi()
                        .setNoticeFavPostId(noticeId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // Stops at the first bean with this id and sets is_read to 1. If a refresh
                        // has since dropped that notice, nothing is changed, but the event below
                        // is still posted.
                        for (FavNoticeBean bean : noticeList) {
                            if (noticeId == bean.getNotice_fav_post_id()) {
                                bean.setIs_read(1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Broadcast that a notice was marked read
                        EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                    }

                    // Only the base callback runs. The list and its read flags stay untouched.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Finds the four views and lets ImmersionBar adjust the title bar for the status bar.
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_notice;
    }

    @Override
    public void initData() {
        noticeList = new ArrayList<>();
        adapter = new ReceiveCollectionNoticeAdapter(noticeList);
        // Only views registered here send their taps to the child-click listener below.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.tv_user_name, R.id.tv_go_to_see);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A null item is ignored, so nothing opens and no read request is sent.
                FavNoticeBean data = (FavNoticeBean) adapter.getItem(position);
                if (data == null) return;
                PostDetailActivity.start(CollectionNoticeActivity.this, data.getPost_id());
                markNoticeRead(data.getNotice_fav_post_id());
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FavNoticeBean data = (FavNoticeBean) adapter.getItem(position);
                if (data == null) return;
                int id = view.getId();
                // The avatar and the name open the homepage of the user in fav_user_id. "Go to
                // see" does the same as a row tap: it opens the post and marks the notice read.
                if (R.id.iv_avatar == id || R.id.tv_user_name == id) {
                    PersonalHomepageActivity.start(CollectionNoticeActivity.this, data.getFav_user_id());
                } else if (R.id.tv_go_to_see == id) {
                    PostDetailActivity.start(CollectionNoticeActivity.this, data.getPost_id());
                    markNoticeRead(data.getNotice_fav_post_id());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 0, which makes onSucceed clear the list first.
                pageIndex = 0;
                requestNotices();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request. onFail lowers it again if this page fails.
                pageIndex++;
                requestNotices();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Loading more needs an explicit pull-up and does not start by itself when the list is
        // scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        // Fires the refresh listener once, and that performs the first page-0 load.
        refreshLayout.autoRefresh();
    }

    /**
     * Supplies the StatusHost interface with this screen's status layout.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
