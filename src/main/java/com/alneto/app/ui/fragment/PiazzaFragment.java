/*
 * Shows a paged community feed in a BrowseView and routes its item actions to detail screens,
 * profiles, links and like or unlike requests. Refresh and load-more both go through
 * requestPiazzaList. It sends the current page index, the page size and the ids of posts already
 * received, and a non-empty page appends its post ids and advances the page. Each response's reset
 * flag decides whether the next request clears those ids first. EventBus messages toggle the
 * unread-notice dot or force a refresh that scrolls back to the top.
 */
package com.alneto.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.ChannelDislikeApi;
import com.alneto.app.http.api.ChannelLikeApi;
import com.alneto.app.http.api.GetPiazzaListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.NoticeUnreadBean;
import com.alneto.app.http.response.PiazzaBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.SearchActivity;
import com.alneto.app.ui.activity.WebviewActivity;
import com.alneto.app.ui.activity.channel.ChannelCreateActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.alneto.app.widget.BrowseView;

import com.alneto.app.aop.SingleClick;
import app.http.response.PiazzaListResult;
import app.util.AnalyticsUtils;
import app.util.event.Event;
import app.util.event.EventTag;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 社区模块
 */
public class PiazzaFragment extends AppFragment<MainActivity>
        implements BrowseView.RefreshListener, BrowseView.ItemActionListener {

    private BrowseView browseView;
    private ImageView noticeIcon;
    private View noticeDot;
    private ImageView searchIcon;
    private ImageView addIcon;

    /**
     * Index of the next page to ask for; it advances only after a non-empty page arrives and
     * returns to 0 on refresh.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * Ids of every post received since the last reset, in arrival order, sent with each list
     * request; a refresh alone does not empty it.
     */
    private ArrayList<Long> postIds;

    /**
     * Copied from the last response; when true the next request starts from an empty postIds.
     */
    private boolean resetPageIndex;
    /**
     * Set by the finish events so the next non-empty page scrolls the list to position 0; it is
     * cleared once used.
     */
    private boolean scrollToTop;

    public static PiazzaFragment newInstance() {
        return new PiazzaFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_piazza;
    }

    @Override
    public void initView() {
        postIds = new ArrayList<>();
        browseView = findViewById(R.id.browse_view);
        noticeIcon = findViewById(R.id.iv_notice);
        searchIcon = findViewById(R.id.iv_search);
        addIcon = findViewById(R.id.iv_add);
        noticeDot = findViewById(R.id.iv_notice_dot);
        setOnClickListener(noticeIcon, searchIcon, addIcon);
    }

    @Override
    public void initData() {
        browseView.setRefreshListener(this);
        browseView.setItemListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging, but postIds is kept unless the last response asked for a reset.
        pageIndex = 0;
        requestPiazzaList(true);
    }

    private void requestPiazzaList(boolean isRefresh) {
        // preparePostIds runs while the request is built, so a pending reset clears the ids before
        // they are sent.
        PostRequest httpCall = com.hjq.http.EasyHttp.post(this)
                .api(new GetPiazzaListApi(pageIndex, pageSize, preparePostIds()));
        httpCall.request(new HttpCallback<PiazzaListResult>(this) {
            @Override
            public void onSucceed(PiazzaListResult result) {
                super.onSucceed(result);
                // The view receives the page even when it is null or empty, so it can end its
                // refresh or load-more state.
                browseView.onDataLoaded(isRefresh, result.getMsg());

                if (result.getMsg() != null && result.getMsg().size() > 0) {
                    if (scrollToTop) {
                        browseView.scrollToPosition(0);
                        scrollToTop = false;
                    }

                    // For example, a 10-item first page adds 10 ids and moves pageIndex from 0 to
                    // 1; the next load-more then sends page 1 together with those 10 ids.
                    for (int index = 0; index < result.getMsg().size(); index++) {
                        postIds.add(result.getMsg().get(index).getChannel_post_id());
                    }

                    pageIndex++;
                }

                // Used only by the following request; this response's ids were already appended
                // above.
                resetPageIndex = result.isReset_page_index();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private List<Long> preparePostIds() {
        if (resetPageIndex) {
            postIds.clear();
        }

        return postIds;
    }

    @Override
    public void onLoadMore() {
        requestPiazzaList(false);
    }

    @Override
    public void onChannelAvatarClick(PiazzaBean bean, int position) {

    }

    @Override
    public void onAddChannelClick(PiazzaBean bean, int position) {
        AnalyticsUtils.reportModularClick(getAttachActivity(), getResources().getString(R.string.channel_join),
                getResources().getString(R.string.content_piazza), "");
        ChannelDiscussDetailActivity.startWithPost(getAttachActivity(), bean.getChannel_id(), bean.getChannel_post_id());
    }

    @Override
    public void onLinkClick(PiazzaBean bean, int position) {
        if (bean.getOg_arr() != null && bean.getOg_arr().size() > 0) {
            WebviewActivity.start(getContext(), bean.getOg_arr().get(0).getOg_title(),
                    bean.getOg_arr().get(0).getUrl());
        }
    }

    @Override
    public void onAvatarClick(PiazzaBean bean, int position) {
        PersonalHomepageActivity.start(getAttachActivity(), bean.getCreate_user_id());
    }

    @Override
    public void onHeartClick(PiazzaBean bean, int position) {
        // An is_like of 0 sends a like and any other value an unlike; the row changes only after
        // the server succeeds, and a failure leaves it as it was.
        if (bean.getIs_like() == 0) {
            PostRequest httpCall = com.hjq.http.EasyHttp.post(this)
                    .api(new ChannelLikeApi(bean.getChannel_post_id()));
            httpCall.request(new HttpCallback<HttpData<String>>(this) {
                @Override
                public void onFail(Exception e) {
                }

                @Override
                public void onSucceed(HttpData<String> data) {
                    browseView.markLiked(position);
                }
            });
        } else {
            PostRequest httpCall = com.hjq.http.EasyHttp.post(this)
                    .api(new ChannelDislikeApi(bean.getChannel_post_id()));
            httpCall.request(new HttpCallback<HttpData<String>>(this) {
                @Override
                public void onFail(Exception e) {
                }

                @Override
                public void onSucceed(HttpData<String> data) {
                    browseView.markUnliked(position);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        if (event.getTag() == EventTag.GET_UNREAD_NOTICE) {
            NoticeUnreadBean data = (NoticeUnreadBean) event.getData();
            // A null payload leaves the dot as it was; a total of 0 hides it.
            if (data != null) {
                if (data.getTotal_count() > 0) {
                    noticeDot.setVisibility(View.VISIBLE);
                } else {
                    noticeDot.setVisibility(View.GONE);
                }
            }
        } else if (event.getTag() == EventTag.FINISH_CHANNEL_DISCUSS_DETAIL_ACTIVITY
                || event.getTag() == EventTag.FINISH_CHANNEL_ACTIVITY) {
            // Set before onRefresh so the first page of the new request is shown from the top.
            scrollToTop = true;
            onRefresh();
        }
    }

    /**
     * {@link View.OnClickListener}
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three header icons; any other view does
        // nothing.
        if (v == noticeIcon) {
            NoticeListActivity.start(getAttachActivity());
        } else if (v == searchIcon) {
            AnalyticsUtils.reportSearchClick(getAttachActivity(), getString(R.string.app_name));
            startActivity(SearchActivity.class);
        } else if (v == addIcon) {
            ChannelCreateActivity.start(getAttachActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown so the browse view frees its resources once the
        // fragment's view is gone.
        browseView.release();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
