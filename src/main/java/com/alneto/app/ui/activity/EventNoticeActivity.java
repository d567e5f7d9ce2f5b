package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.action.ActivityStatusHelper;
import app.base.common.action.StatusAction;
import app.base.common.model.event.EventMessage;
import app.base.common.model.event.EventTag;
import b.g.a.c.a.s.g_2;
import b.k.a.i_2;
import b.r.a.a.c.a.f_2;
import b.r.a.a.c.d.e_2;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetEventNoticeListApi;
import com.alneto.app.http.api.SetEventNoticeReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.EventNoticeBean;
import com.alneto.app.ui.adapter.EventNoticeAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import i.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists event notices page by page, opens the related screen on tap and marks the
 * tapped notice read on the server.
 */
public class EventNoticeActivity extends AppActivity implements StatusAction {

    private TitleBar mTitleBar;
    private SmartRefreshLayout mRefreshLayout;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private EventNoticeAdapter mAdapter;

    /**
     * Shared with the adapter from initData on, so clearing or appending here changes what the
     * list shows once notified.
     */
    private ArrayList<EventNoticeBean> mNotices;

    /**
     * Zero means the first page; refresh resets it to 0 and load-more increments it before
     * requesting.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_event_notice;
    }

    @Override
    public void initView() {
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smart_refresh);
        mStatusLayout = (StatusLayout)findViewById(R.id.status_layout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        i_2.e2(this, mTitleBar);
    }

    @Override
    public void initData() {

        mNotices = new ArrayList<>();
        mAdapter = new EventNoticeAdapter(mNotices);
        mAdapter.h(new g_2() {
            @Override
            public void a(@NonNull   BaseQuickAdapter adapter, @NonNull View view, int position) {
                EventNoticeBean notice = (EventNoticeBean) adapter.getItem(position);
                if(notice == null) return;

                // When getIs_creator() is 1 the tap opens the registration user list for that post
                // activity, otherwise the post detail.
                if(notice.getIs_creator() == 1) { // 报名

                    int postActivityId = notice.getPost_activity_id();
                    String content = notice.getContent();
                    RegistrationUserInfoActivity.start(EventNoticeActivity.this, postActivityId, content);
                } else {
                    PostDetailActivity.start(EventNoticeActivity.this, notice.getPost_id());
                }

                // Sent after navigation starts; the read flag is only updated locally once the
                // server call succeeds.
                markNoticeRead(notice.getNotice_post_activity_id());
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.p0(new b.r.a.a.c.d.g_2() {
            @Override
            public void j(@NonNull f_2 refreshLayout) {
                // Reset before the request so the success handler clears the old list instead of
                // appending.
                mPageIndex = 0;
                requestNoticeList();
            }
        });

        mRefreshLayout.w0(new e_2() {
            @Override
            public void o(@NonNull f_2 refreshLayout) {
                // Incremented before the request; a failed load-more leaves the index advanced, so
                // the next load-more skips that page.
                mPageIndex++;
                requestNoticeList();
            }
        });
        // Configure the refresh layout and trigger the first refresh
        mRefreshLayout.b0(true);
        mRefreshLayout.P(false);
        // Starts the first refresh, which runs the refresh listener and so loads page 0.
        mRefreshLayout.w();
    }

    /**
     * Fetches page mPageIndex; the callbacks read mPageIndex when the reply arrives, so they rely
     * on it not changing while a request is in flight.
     */
    private void requestNoticeList() {

        b.m.d.b_2.j(this).a(new GetEventNoticeListApi().setPageIndex(mPageIndex).setPageSize(mPageSize)).s(new b.m.d.k.a_2<HttpData<List<EventNoticeBean>>>(this) {

            @Override
            public void t(HttpData<List<EventNoticeBean>> result) {
                // Page 0 replaces the list, later pages append; the matching refresh or load-more
                // animation is finished either way.
                if(mPageIndex == 0) {
                    mNotices.clear();
                    mRefreshLayout.l(true);
                } else {
                    mRefreshLayout.A(true);
                }

                if(result != null && result.getData() != null) {
                    List<EventNoticeBean> list = result.getData();
                    // An empty or missing page adds nothing but still notifies the adapter and
                    // updates the empty/content state.
                    if(list != null && list.size() > 0) {
                        mNotices.addAll(list);
                    }
                }

                mAdapter.o1(mNotices);
                mAdapter.notifyDataSetChanged();

                // The empty view shows only when no notices remain across all loaded pages.
                if(mNotices  == null || mNotices.size() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }

            @Override
            public void i0(Exception e) {
                // On failure only the spinner stops; the list and status view keep their previous
                // state.
                if(mPageIndex == 0) {
                    mRefreshLayout.l(false);
                } else {
                    mRefreshLayout.A(false);
                }
            }
        });
    }

    /**
     * Marks one notice read on the server, then sets is_read to 1 on the first local notice with
     * the same id and broadcasts SET_NOTICE_READ_UPDATE so other screens can refresh.
     */
    private void markNoticeRead(int noticePostActivityId) {

        b.m.d.b_2.j(this).a(new SetEventNoticeReadApi().setNoticePostActivityId(noticePostActivityId)).s(new b.m.d.k.a_2<HttpData>(this) {

            @Override
            public void t(HttpData result) {
                super.t(result);

                for(EventNoticeBean bean : mNotices) {
                    if(bean.getNotice_post_activity_id() == noticePostActivityId) {
                        bean.setIs_read(1);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
                c_2.f().q(new EventMessage<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void i0(Exception e) {
                super.i0(e);
            }
        });
    }

    @Override
    public void showLoading() {
        ActivityStatusHelper.showLoading(this);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void showEmpty() {
        ActivityStatusHelper.showEmpty(this);
    }

    @Override
    public void showError(Drawable drawable, CharSequence msg, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showError(this, drawable, msg, listener);
    }

    @Override
    public void showContent() {
        ActivityStatusHelper.showContent(this);
    }

    @Override
    public void showRetry(StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showRetry(this, listener);
    }

    @Override
    public void showErrorIcon(int id, int size, StatusLayout.OnRetryListener listener) {
        ActivityStatusHelper.showErrorIcon(this, id, size, listener);
    }

    @Override
    public void showEmptyIcon(int id) {
        ActivityStatusHelper.showEmptyIcon(this, id);
    }

    @Override
    public void showEmptyContent(int id, int size) {
        ActivityStatusHelper.showEmptyContent(this, id, size);
    }
}
