/*
 * Lists notices that each point to a post and to the user in comment_user_id, fetched in pages of
 * 20 with pull-to-refresh and explicit pull-up loading. initView finds the views and must come
 * first, since initData hangs the adapter and the refresh and load-more listeners on them. Both
 * listeners set pageIndex and call requestNotices, whose reply either rebuilds or extends
 * noticeList. Opening a post from a row, or from its "go to see" view, calls markNoticeRead, and
 * that marks the local notice read only after the server confirms.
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
import com.alneto.app.http.api.GetPostCommentNoticeListApi;
import com.alneto.app.http.api.SetPostCommentNoticeReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PostCommentNoticeBean;
import com.alneto.app.ui.adapter.ReceiveCommentsNoticeAdapter;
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
 * 我收到的评论
 */
public class CommentNoticeActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Built once in initData and passed to the adapter's constructor. It is then mutated in place
     * by requestNotices (clear and addAll) and by markNoticeRead (is_read), and it is passed to
     * adapter.setList after each page.
     */
    private ArrayList<PostCommentNoticeBean> noticeList;
    private ReceiveCommentsNoticeAdapter adapter;

    /**
     * Zero-based page last asked for, where 0 means a refresh. Example: refresh gives 0 and a
     * pull-up gives 1. If page 1 fails, onFail sets it back to 0, and the next pull-up requests 1
     * again.
     */
    private int pageIndex;
    /**
     * Page size sent with every request. Nothing changes it.
     */
    private int pageSize = 20;

    /**
     * Builds the request from the current pageIndex, so it must be set beforehand. The callback
     * checks pageIndex again to choose between replacing and appending.
     */
    private void requestNotices() {
        EasyHttp.post(this)
                .api(new GetPostCommentNoticeListApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<PostCommentNoticeBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<PostCommentNoticeBean>> result) {
                        // Page 0 means a fresh load: the list is emptied before the reply is
                        // added, so a refresh never mixes in older pages.
                        if (pageIndex == 0) {
                            noticeList.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        // A missing reply, missing data or an empty page appends nothing, so a
                        // load-more with no items leaves the list unchanged.
                        if (result != null && result.getData() != null) {
                            List<PostCommentNoticeBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                noticeList.addAll(list);
                            }
                        }
                        // Whole-list redraw, because the list may have been cleared and not only
                        // extended.
                        adapter.setList(noticeList);
                        adapter.notifyDataSetChanged();

                        // The final size decides the status view. A non-empty list clears it, and
                        // an empty one, including an empty refresh, shows the empty state.
                        if (noticeList != null && noticeList.size() != 0) {
                            clearStatusLayout();
                        } else {
                            showEmpty();
                        }
                    }

                    // On failure only the matching spinner is finished with a failure flag.
                    // pageIndex is rolled back after a failed load-more, so the next load-more
                    // requests the same page again.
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
     * Nothing changes locally until the server accepts the request, so a failure leaves the notice
     * unread on screen.
     */
    private void markNoticeRead(int noticeId) {
        EasyHttp.post(this)
                .api(new SetPostCommentNoticeReadApi()
                        .setNoticePostCommentId(noticeId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        // Marks only the first bean whose id matches and then stops. If that
                        // notice is no longer listed, no row changes, yet the event is still
                        // posted.
                        for (PostCommentNoticeBean bean : noticeList) {
                            if (noticeId == bean.getNotice_post_comment_id()) {
                                bean.setIs_read(1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Broadcast that a notice was marked read
                        EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                    }

                    // Defers to the base callback and leaves the list and read flags as they are.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void initView() {
        // Finds the four views, then ImmersionBar fits the title bar below the status bar.
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_notice;
    }

    @Override
    public void initData() {
        noticeList = new ArrayList<>();
        adapter = new ReceiveCommentsNoticeAdapter(noticeList);
        // Registers these child views so their taps go to the child-click listener rather than
        // only to the row listener.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.tv_user_name, R.id.tv_go_to_see);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Taps whose position yields no item do nothing.
                PostCommentNoticeBean data = (PostCommentNoticeBean) adapter.getItem(position);
                if (data == null) return;
                PostDetailActivity.start(CommentNoticeActivity.this, data.getPost_id());
                markNoticeRead(data.getNotice_post_comment_id());
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PostCommentNoticeBean data = (PostCommentNoticeBean) adapter.getItem(position);
                if (data == null) return;
                int id = view.getId();
                // The avatar and the name open the homepage of the user in comment_user_id. "Go to
                // see" repeats the row-tap behavior, opening the post and marking the notice read.
                if (R.id.iv_avatar == id || R.id.tv_user_name == id) {
                    PersonalHomepageActivity.start(CommentNoticeActivity.this, data.getComment_user_id());
                } else if (R.id.tv_go_to_see == id) {
                    PostDetailActivity.start(CommentNoticeActivity.this, data.getPost_id());
                    markNoticeRead(data.getNotice_post_comment_id());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes onSucceed replace the list instead of appending.
                pageIndex = 0;
                requestNotices();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request is sent, and onFail decrements it when the page
                // fails.
                pageIndex++;
                requestNotices();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Loading more starts only on an explicit pull-up, not when scrolling reaches the end.
        refreshLayout.setEnableAutoLoadMore(false);
        // Runs the refresh listener once, which loads page 0 when the screen opens.
        refreshLayout.autoRefresh();
    }

    /**
     * Gives the StatusHost interface the status layout of this screen.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
