/*
 * Shows a paged list of event notices in a pull-to-refresh list. Tapping a notice opens either the
 * registration-user screen or the post detail, then reports that notice as read to the server.
 * Pull-to-refresh and load-more both go through requestNoticeList and share mPageIndex: refresh
 * resets it to 0, load-more raises it by one, and the response callbacks read it to choose whether
 * to clear the list and which spinner to finish. mNotices holds every page loaded so far and is
 * what the adapter displays. The StatusHost methods pass straight through to StatusViewHelper.
 */
package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventNoticeActivity extends AppActivity implements StatusHost {

    private TitleBar mTitleBar;
    private SmartRefreshLayout mRefreshLayout;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private EventNoticeAdapter mAdapter;

    /**
     * Built in initData and given to the adapter; each loaded page is appended to it, and it is
     * cleared only when a page-0 request succeeds.
     */
    private ArrayList<EventNoticeBean> mNotices;

    /**
     * Zero-based page to request; both response callbacks read it after the request returns to
     * tell a refresh from a load-more.
     */
    private int mPageIndex = 0;
    /**
     * Sent with every list request and never changed, so each page asks for at most 20 notices.
     */
    private int mPageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_event_notice;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mRefreshLayout = findViewById(R.id.smart_refresh);
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, mTitleBar);
    }

    @Override
    public void initData() {

        // Must exist before the adapter and before the first refresh, because the click handler
        // and the response callbacks read and change it.
        mNotices = new ArrayList<>();
        mAdapter = new EventNoticeAdapter(mNotices);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull   BaseQuickAdapter adapter, @NonNull View view, int position) {
                EventNoticeBean notice = (EventNoticeBean) adapter.getItem(position);
                // A null item ends the click without navigating and without marking anything read.
                if(notice == null) return;

                if(notice.getIs_creator() == 1) { // 报名

                    int postActivityId = notice.getPost_activity_id();
                    String content = notice.getContent();
                    RegistrationUserInfoActivity.start(EventNoticeActivity.this, postActivityId, content);
                } else {
                    PostDetailActivity.start(EventNoticeActivity.this, notice.getPost_id());
                }

                // Runs after either screen is started; the local read flag changes only once the
                // server call succeeds.
                markNoticeRead(notice.getNotice_post_activity_id());
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 0, so onSucceed replaces the list instead of
                // appending to it.
                mPageIndex = 0;
                requestNoticeList();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; a failed load-more steps it back, so the next
                // load-more retries that page.
                mPageIndex++;
                requestNoticeList();
            }
        });
        // Configure the refresh layout and trigger the first refresh
        mRefreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is fetched only on an explicit pull-up, not when
        // the list simply scrolls to its end.
        mRefreshLayout.setEnableAutoLoadMore(false);
        // The first load goes through the onRefresh listener with mPageIndex 0, the same path a
        // manual pull uses.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Example: after a refresh and two load-mores, mPageIndex is 2, so the request asks for page 2
     * with size 20, and a successful reply is appended after the items already held (items 41 to
     * 60 if the earlier pages were full).
     */
    private void requestNoticeList() {

        com.hjq.http.EasyHttp.post(this).api(new GetEventNoticeListApi().setPageIndex(mPageIndex).setPageSize(mPageSize)).request(new com.hjq.http.listener.HttpCallback<HttpData<List<EventNoticeBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<EventNoticeBean>> result) {
                // Clearing happens here, on success, so a failed refresh leaves the old items on
                // screen.
                if(mPageIndex == 0) {
                    mNotices.clear();
                    mRefreshLayout.finishRefresh(true);
                } else {
                    mRefreshLayout.finishLoadMore(true);
                }

                // A null body or an empty page still finishes the spinner above and still
                // re-checks the empty state below.
                if(result != null && result.getData() != null) {
                    List<EventNoticeBean> list = result.getData();
                    if(list != null && list.size() > 0) {
                        mNotices.addAll(list);
                    }
                }

                mAdapter.setList(mNotices);
                mAdapter.notifyDataSetChanged();

                // The empty view depends on the whole accumulated list, not on this page, so an
                // empty later page keeps existing items visible.
                if(mNotices  == null || mNotices.size() == 0) {
                    showEmpty();
                } else {
                    clearStatusLayout();
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the spinner stops and a failed load-more steps the page index back;
                // the list and status view keep their previous state.
                if(mPageIndex == 0) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mRefreshLayout.finishLoadMore(false);
                    mPageIndex--;
                }
            }
        });
    }

    /**
     * Sends the read flag for one notice id. On success it sets is_read to 1 on the first matching
     * item, redraws the list, and posts SET_NOTICE_READ_UPDATE on the default EventBus so
     * subscribers elsewhere can react.
     */
    private void markNoticeRead(int noticePostActivityId) {

        com.hjq.http.EasyHttp.post(this).api(new SetEventNoticeReadApi().setNoticePostActivityId(noticePostActivityId)).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);

                // If a refresh has replaced the list and the id is gone, no item changes, but the
                // event is still posted.
                for(EventNoticeBean bean : mNotices) {
                    if(bean.getNotice_post_activity_id() == noticePostActivityId) {
                        bean.setIs_read(1);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * This method and the StatusHost overrides below pass this activity to StatusViewHelper;
     * getStatusLayout supplies the layout the helper draws into.
     */
    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence msg, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable, msg, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Despite its name, this shows the network-error status with the listener attached instead
        // of only storing the listener.
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void showStatusWithListener(int iconId, int stringId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconId, stringId, listener);
    }

    @Override
    public void showLoadingAnimation(int id) {
        StatusViewHelper.showLoadingAnimation(this, id);
    }

    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
    }
}
