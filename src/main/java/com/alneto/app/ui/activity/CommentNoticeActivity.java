package com.alneto.app.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.g.a.c.a.s.e_2;
import b.g.a.c.a.s.g_2;
import b.k.a.i_2;
import b.m.d.b_2;
import b.m.d.k.a_2;
import b.r.a.a.c.a.f_2;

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

import common.app.base.action.StatusAction;
import common.app.base.support.event.EventMessage;
import common.app.base.support.event.EventTag;

import i.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的评论
 */
public class CommentNoticeActivity extends AppActivity implements StatusAction {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    private ArrayList<PostCommentNoticeBean> noticeList;
    private ReceiveCommentsNoticeAdapter adapter;

    private int pageIndex;
    private int pageSize = 20;

    /**
     * Loads one page of comment notices. Page 0 replaces the list and any other page appends to
     * it, so callers must set pageIndex before calling this.
     */
    private void requestNotices() {
        b_2.j(this)
                .a(new GetPostCommentNoticeListApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize))
                .s(new a_2<HttpData<List<PostCommentNoticeBean>>>(this) {

                    @Override
                    public void t(HttpData<List<PostCommentNoticeBean>> result) {
                        // The list is cleared only once a page-0 response arrives, so existing
                        // rows stay visible while a refresh is in flight.
                        if (pageIndex == 0) {
                            noticeList.clear();
                            refreshLayout.l(true);
                        } else {
                            refreshLayout.A(true);
                        }
                        // A null result, null data or an empty page appends nothing. The adapter
                        // is still rebound and the empty-or-content state is re-evaluated.
                        if (result != null && result.getData() != null) {
                            List<PostCommentNoticeBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                noticeList.addAll(list);
                            }
                        }
                        adapter.o1(noticeList);
                        adapter.notifyDataSetChanged();

                        // The empty view only shows when no rows have accumulated across all
                        // loaded pages.
                        if (noticeList != null && noticeList.size() != 0) {
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }

                    // On failure only the matching spinner is finished with a failure flag.
                    // pageIndex is not rolled back after a failed load-more, so the next load-more
                    // requests the page after it.
                    @Override
                    public void i0(Exception e) {
                        if (pageIndex == 0) {
                            refreshLayout.l(false);
                        } else {
                            refreshLayout.A(false);
                        }
                    }
                });
    }

    /**
     * Sends the read flag for one comment notice. The local is_read change and the broadcast
     * happen only in the success callback.
     */
    private void markNoticeRead(int noticeId) {
        b_2.j(this)
                .a(new SetPostCommentNoticeReadApi()
                        .setNoticePostCommentId(noticeId))
                .s(new a_2<HttpData>(this) {

                    @Override
                    public void t(HttpData result) {
                        super.t(result);
                        // Stops at the first row whose notice_post_comment_id matches. A missing
                        // id leaves the rows unchanged, but the adapter refresh and event still
                        // happen.
                        for (PostCommentNoticeBean bean : noticeList) {
                            if (noticeId == bean.getNotice_post_comment_id()) {
                                bean.setIs_read(1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Broadcast that a notice was marked read
                        c_2.f().q(new EventMessage<>(EventTag.SET_NOTICE_READ_UPDATE));
                    }

                    @Override
                    public void i0(Exception e) {
                        super.i0(e);
                    }
                });
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        i_2.e2(this, titleBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_notice;
    }

    @Override
    public void initData() {
        noticeList = new ArrayList<>();
        adapter = new ReceiveCommentsNoticeAdapter(noticeList);
        // Child-click handling below depends on these ids being registered here.
        adapter.s(R.id.iv_avatar, R.id.tv_user_name, R.id.tv_go_to_see);
        adapter.h(new g_2() {
            @Override
            public void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Guards against a click position with no backing item.
                PostCommentNoticeBean data = (PostCommentNoticeBean) adapter.getItem(position);
                if (data == null) return;
                PostDetailActivity.start(CommentNoticeActivity.this, data.getPost_id());
                // Navigation to the post starts immediately. Marking read is asynchronous and its
                // failure does not affect navigation.
                markNoticeRead(data.getNotice_post_comment_id());
            }
        });
        adapter.d(new e_2() {
            @Override
            public void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PostCommentNoticeBean data = (PostCommentNoticeBean) adapter.getItem(position);
                if (data == null) return;
                int id = view.getId();
                // Tapping the commenter's avatar or name opens their homepage without marking the
                // notice read.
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

        refreshLayout.p0(new b.r.a.a.c.d.g_2() {
            @Override
            public void j(@NonNull f_2 refreshLayout) {
                pageIndex = 0;
                requestNotices();
            }
        });
        refreshLayout.w0(new b.r.a.a.c.d.e_2() {
            @Override
            public void o(@NonNull f_2 refreshLayout) {
                // pageIndex has to be incremented before requestNotices, because that method
                // builds the request from the current value.
                pageIndex++;
                requestNotices();
            }
        });
        refreshLayout.b0(true);
        refreshLayout.P(false);
        // Triggers the initial refresh after both listeners are set, which loads page 0.
        refreshLayout.w();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
