/*
 * Shows a paged list of the user's partners, fetched with GetMyFriendApi inside a pull-to-refresh
 * layout. Pulling down resets pageIndex to 0, and pulling up advances it. requestPartners reads
 * pageIndex and keyword to build each request, then reads pageIndex again in its callback to
 * decide whether to replace or extend the shared partners list, which is the same list the adapter
 * shows. search stores a keyword and refreshes, and a HANDLE_REQUEST_SUCCESS event also triggers a
 * refresh. When the list ends up empty, the StatusHost empty state appears with a button that
 * leads to the community tab; otherwise the status layout is cleared.
 */
package com.alneto.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetMyFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.ui.activity.PartnerActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.adapter.MyPartnerAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPartnerFragment extends AppFragment<PartnerActivity> implements StatusHost {
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    public static MyPartnerFragment newInstance() {
        return new MyPartnerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_partner;
    }

    /**
     * A single list created in initData and handed to the adapter; refreshes clear it and later
     * pages append to it.
     */
    private ArrayList<PartnerBean> partners;
    private MyPartnerAdapter adapter;
    /**
     * Zero-based page number, where 0 marks a refresh and higher values mark a load-more.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Null until search is called; it is sent with every page request, so later pages keep the
     * same filter.
     */
    private String keyword;

    /**
     * Replaces the default empty state's text and icon with a prompt to visit the community; its
     * retry button posts the tab-switch event first and then finishes the host activity.
     */
    @Override
    public void showEmpty() {
        StatusHost.super.showEmpty();
        statusLayout.setRetryText(R.string.go_community_see);
        statusLayout.setMessageRes(R.string.no_partners);
        statusLayout.setIconRes(R.drawable.no_request_data);
        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout layout) {
                // Ask the main screen to switch to the community tab
                EventBus.getDefault().post(new Event<>(EventTag.GO_COMMUNITY_TAB));
                finish();
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        partners = new ArrayList<>();
        adapter = new MyPartnerAdapter(partners);
        // Only taps on these two child ids reach the listener below.
        adapter.addChildClickViewIds(R.id.iv_avatar, R.id.v_operate);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@androidx.annotation.NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position) {
                PartnerBean partnerBean = (PartnerBean) adapter.getItem(position);
                // Positions that have no item are ignored.
                if (partnerBean == null) {
                    return;
                }
                int viewId = view.getId();
                // Tapping either the avatar or the operate view opens the partner's homepage,
                // keyed by friend_user_id.
                if (R.id.iv_avatar == viewId || R.id.v_operate == viewId) {
                    PersonalHomepageActivity.start(getAttachActivity(), partnerBean.getFriend_user_id());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                requestPartners();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                requestPartners();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull-up, not automatically when the list end is
        // reached.
        refreshLayout.setEnableAutoLoadMore(false);
        // Triggers onRefresh, so the first request asks for page 0 with a null keyword.
        refreshLayout.autoRefresh();
    }

    /**
     * The callbacks read the current pageIndex rather than a copy taken when the request was sent.
     * For example, after page 0 returns 20 partners, a pull-up sets pageIndex to 1. If that
     * request succeeds, page 1's items are appended; if it fails, pageIndex steps back to 0, so
     * the next pull-up asks for page 1 again.
     */
    private void requestPartners() {
        EasyHttp.post(this)
                .api(new GetMyFriendApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize)
                        .setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<PartnerBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PartnerBean>> result) {
                        // Page 0 is a fresh refresh, so the old list is replaced
                        if (pageIndex == 0) {
                            partners.clear();
                            // Passing true ends the refresh indicator as a success.
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (result != null && result.getData() != null) {
                            List<PartnerBean> partnerBeans = result.getData();
                            if (partnerBeans != null && partnerBeans.size() > 0)
                                partners.addAll(partnerBeans);
                        }
                        // The empty state appears only when the combined list is empty, for
                        // example when a refresh (page 0) returns no partners; an empty later page
                        // leaves the earlier pages on screen.
                        if (partners == null || partners.size() == 0) {
                            showEmpty();
                            return;
                        }
                        // The status overlay is cleared before the list is handed back to the
                        // adapter.
                        clearStatusLayout();
                        adapter.setList(partners);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the list is left untouched; the refresh or load-more state is
                        // ended, with false where success passes true, and a failed later page is
                        // stepped back so it is requested again.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        switch (eventMessage.getTag()) {
            case HANDLE_REQUEST_SUCCESS: {
                // Reloads from page 0 through onRefresh, keeping the current keyword.
                refreshLayout.autoRefresh();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Keeps content as the filter for this page and later ones, then reloads from page 0; content
     * is passed on as given, including null.
     */
    public void search(String content) {
        keyword = content;
        refreshLayout.autoRefresh();
    }

    /**
     * Supplies the layout that the StatusHost defaults act on; it is null until initView has run.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * The overrides below only delegate to the StatusHost defaults, which act on the layout
     * returned by getStatusLayout.
     */
    @Override
    public void showCustomStatus(Drawable drawable, CharSequence string, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showCustomStatus(drawable, string, listener);
    }

    @Override
    public void showLoadingAnimation(int layoutId) {
        StatusHost.super.showLoadingAnimation(layoutId);
    }

    @Override
    public void showLoading() {
        StatusHost.super.showLoading();
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusHost.super.setRetryListener(listener);
    }

    @Override
    public void showStatusWithListener(int iconId, int stringId, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showStatusWithListener(iconId, stringId, listener);
    }

    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusHost.super.showStatusIconAndText(iconId, stringId);
    }

    @Override
    public void clearStatusLayout() {
        StatusHost.super.clearStatusLayout();
    }
}
