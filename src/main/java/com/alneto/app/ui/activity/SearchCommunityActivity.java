/*
 * Lets the user search communities by keyword: each edit of the search box starts a new first-page
 * search, and pull-to-refresh or pull-up load-more request page 0 or the next page of results into
 * a two-column grid. With an empty query, a horizontal row of up to 100 recommended communities,
 * loaded once in initData, is shown instead of results. The page counter and the two lists are
 * shared by the request callbacks, the adapters and the join and leave handlers. Joining or
 * leaving from either list updates the matching card in both lists and posts a
 * JOIN_OR_LEAVE_COMMUNITY event on the default EventBus.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.ui.dialog.MessageDialog;
import app.util.AnalyticsUtils;
import app.util.PhoneUtils;
import app.util.event.Event;
import app.util.event.EventTag;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetExploreCommunityListApi;
import com.alneto.app.http.api.JoinCommunityApi;
import com.alneto.app.http.api.LeaveCommunityApi;
import com.alneto.app.http.api.SearchCommunityApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.CommunityCardBean;
import com.alneto.app.ui.adapter.SearchCommunityAdapter;
import com.alneto.app.ui.adapter.SearchRecommendCommunityAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchCommunityActivity extends AppActivity
        implements StatusHost {

    private SmartRefreshLayout refreshLayout;
    private EditText searchInput;
    /**
     * Holds every result page loaded so far for the current query; the same instance is handed to
     * resultAdapter each time, so changing it and calling notifyDataSetChanged redraws the grid.
     */
    private ArrayList<CommunityCardBean> resultList;
    private SearchCommunityAdapter resultAdapter;

    /**
     * Zero-based page index sent as pageIndex; set to 0 for a new query or refresh, and
     * incremented before each load-more request.
     */
    private int page = 0;
    /**
     * Number of results asked for per request, so page 2 covers results 41 to 60 if the server
     * pages by index times size.
     */
    private int pageSize = 20;

    private StatusLayout statusLayout;
    private TitleBar titleBar;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout recommendLayout;
    private RecyclerView recommendRecyclerView;
    private RecyclerView resultRecyclerView;
    /**
     * Filled once by loadRecommendCommunities and then only changed in place by join and leave
     * updates.
     */
    private ArrayList<CommunityCardBean> recommendList;
    private SearchRecommendCommunityAdapter recommendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_community;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        searchInput = findViewById(R.id.et_keyword);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        recommendLayout = findViewById(R.id.v_recommend_community);
        recommendRecyclerView = findViewById(R.id.recycler_view_recommend);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        resultRecyclerView = findViewById(R.id.recycler_view);

        // Every text change, including the one made by the clear button, restarts the search from
        // page 0.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // autoRefresh returns whether it started a refresh; if it did, onRefresh resets
                // page and searches. If it did not, any pending load-more is ended and the same
                // reset and search happen here, so a search runs either way.
                if (!refreshLayout.autoRefresh()) {
                    refreshLayout.finishLoadMore();
                    page = 0;
                    searchCommunity();
                }
                // The clear icon is shown only while the trimmed text has a nonzero length as
                // measured by PhoneUtils.getLength.
                if (PhoneUtils.getLength(searchInput.getText().toString().trim()) > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        com.gyf.immersionbar.ImmersionBar.setTitleBar(this, titleBar);
        // Routes taps on cancel and clear to onClick below.
        setOnClickListener(cancelButton, clearButton);
    }

    /**
     * The status overrides here and further down only delegate to the StatusHost defaults, which
     * act on the layout returned by getStatusLayout.
     */
    @Override
    public void showEmpty() {
        StatusHost.super.showEmpty();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showCustomStatus(drawable, hint, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusHost.super.clearStatusLayout();
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusHost.super.setRetryListener(listener);
    }

    @Override
    public void showStatusWithListener(int drawableRes, int stringRes, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showStatusWithListener(drawableRes, stringRes, listener);
    }

    @Override
    public void initData() {
        recommendList = new ArrayList<>();
        recommendAdapter = new SearchRecommendCommunityAdapter(recommendList);
        // Registering tv_join is what makes taps on the join button reach the child-click listener
        // instead of the item-click listener.
        recommendAdapter.addChildClickViewIds(R.id.tv_join);

        recommendAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // 获取 Item 数据
                CommunityCardBean item = (CommunityCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (R.id.tv_join == view.getId()) {
                    // An is_join of 1 means the user is already a member, so the button leaves
                    // after a confirmation dialog; any other value joins at once without a prompt.
                    if (1 == item.getIs_join()) {
                        confirmLeave(item.getCommunity_id());
                    } else {
                        joinCommunity(item.getCommunity_id());
                    }
                }
            }
        });

        recommendAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CommunityCardBean item = (CommunityCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The detail screen gets a CommunityBean built from five fields of the card,
                // passed under the "community_bean" extra key.
                CommunityBean bean = new CommunityBean();
                bean.setCommunity_id(item.getCommunity_id());
                bean.setUser_count(item.getUser_count());
                bean.setName(item.getName());
                bean.setIs_join(item.getIs_join());
                bean.setImg_url(item.getImg_url());

                Intent intent = new Intent();
                intent.putExtra("community_bean", bean);
                intent.setClass(SearchCommunityActivity.this, CommunityDetailActivity.class);
                startActivity(intent);
            }
        });

        LinearLayoutManager hLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendRecyclerView.setLayoutManager(hLayoutManager);

        recommendRecyclerView.setAdapter(recommendAdapter);

        // Called only here, so the recommendations are requested once per screen and are not
        // reloaded by later searches.
        loadRecommendCommunities();

        resultList = new ArrayList<>();
        resultAdapter = new SearchCommunityAdapter(resultList);
        resultAdapter.addChildClickViewIds(R.id.tv_join);

        // Same join and leave handling as the recommendation row, so a community can be toggled
        // from either list.
        resultAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // 获取 Item 数据
                CommunityCardBean item = (CommunityCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (R.id.tv_join == view.getId()) {
                    if (1 == item.getIs_join()) {
                        confirmLeave(item.getCommunity_id());
                    } else {
                        joinCommunity(item.getCommunity_id());
                    }
                }
            }
        });

        resultAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CommunityCardBean item = (CommunityCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                CommunityBean bean = new CommunityBean();
                bean.setCommunity_id(item.getCommunity_id());
                bean.setUser_count(item.getUser_count());
                bean.setName(item.getName());
                bean.setIs_join(item.getIs_join());
                bean.setImg_url(item.getImg_url());

                Intent intent = new Intent();
                intent.putExtra("community_bean", bean);
                intent.setClass(SearchCommunityActivity.this, CommunityDetailActivity.class);
                startActivity(intent);
            }
        });

        // Results are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        resultRecyclerView.setAdapter(resultAdapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh always starts over at the first page; searchCommunity clears old
                // results when that page succeeds.
                page = 0;
                searchCommunity();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // The counter moves forward before the request; onFail in searchCommunity moves it
                // back if the page does not load.
                page++;
                searchCommunity();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        // Load-more is allowed but only runs when the user pulls up, not on reaching the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        // At start the box is empty, so this refresh takes the empty-query branch of
        // searchCommunity, which shows the recommendations and finishes the refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void showLoadingAnimation(int strRes) {
        StatusHost.super.showLoadingAnimation(strRes);
    }

    @Override
    public void showStatusIconAndText(int drawableRes, int stringRes) {
        StatusHost.super.showStatusIconAndText(drawableRes, stringRes);
    }

    @Override
    public void showLoading() {
        StatusHost.super.showLoading();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Clearing the text fires afterTextChanged, which searches with an empty query and so
        // brings the recommendation row back.
        if (cancelButton == view) {
            finish();
        } else if (clearButton == view) {
            searchInput.setText("");
        }
    }

    /**
     * Builds one search request for the current page from the box text, or resets the screen to
     * recommendations when the text is empty.
     */
    private void searchCommunity() {

        String searchContent = searchInput.getText().toString();

        // The untrimmed text decides the branch, so input of only spaces is sent to the server as
        // a query, while the clear icon treats it as empty.
        if (!TextUtils.isEmpty(searchContent)) {
            com.hjq.http.EasyHttp.post(this)
                    .api(new SearchCommunityApi()
                            .setPageSize(pageSize)
                            .setPageIndex(page)
                            .setSearchContent(searchContent)
                    )
                    .request(new com.hjq.http.listener.HttpCallback<HttpData<List<CommunityCardBean>>>(this) {
                        @Override
                        public void onSucceed(HttpData<List<CommunityCardBean>> result) {
                            // Any search response hides the recommendation row so the grid has the
                            // space.
                            recommendLayout.setVisibility(View.GONE);

                            // Page 0 replaces the old results, so the list is cleared before
                            // adding; later pages are appended after what is already shown.
                            if (page == 0) {
                                refreshLayout.finishRefresh(true);
                                resultList.clear();
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }

                            if (null != result && null != result.getData()) {
                                List<CommunityCardBean> list = result.getData();

                                if (list != null && list.size() > 0) {
                                    resultList.addAll(list);
                                }

                                // setList is given the same list instance it already holds, and
                                // notifyDataSetChanged redraws it with the new items.
                                resultAdapter.setList(resultList);
                                resultAdapter.notifyDataSetChanged();
                            }

                            // The status and the analytics label depend on the whole accumulated
                            // list, not on this page. For example, if page 0 gave 20 cards and
                            // page 1 returns none, the grid keeps 20 cards and has_result is
                            // reported.
                            if (resultList != null && resultList.size() != 0) {
                                clearStatusLayout();
                                AnalyticsUtils.reportSearchSuccess(SearchCommunityActivity.this, searchContent,
                                        getString(R.string.tab_explore), getString(R.string.has_result));
                            } else {
                                // The empty view is shown first and then given the no-result
                                // message and icon.
                                showEmpty();
                                statusLayout.setMessageRes(R.string.no_search_result);
                                statusLayout.setIconRes(R.drawable.no_search_data);
                                AnalyticsUtils.reportSearchSuccess(SearchCommunityActivity.this, searchContent,
                                        getString(R.string.tab_explore), getString(R.string.no_result));
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            recommendLayout.setVisibility(View.GONE);
                            // Only a failed first page switches to the no-result state. A failed
                            // later page keeps the items already shown, and the page counter is
                            // moved back so the same page is requested again.
                            if (page == 0) {
                                refreshLayout.finishRefresh(false);
                                showEmpty();
                                statusLayout.setMessageRes(R.string.no_search_result);
                                statusLayout.setIconRes(R.drawable.no_search_data);
                            } else {
                                refreshLayout.finishLoadMore(false);
                                // For example, a failed load of page 3 puts the counter back to 2,
                                // so the next pull-up asks for page 3 again.
                                page--;
                            }
                        }
                    });
        } else {
            // With no query, the recommendations come back and the result grid is emptied. The
            // refresh and load-more are still finished with success so they do not stay pending.
            recommendLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            // A load-more pulled while the query is empty has already advanced the counter, so it
            // is reset here.
            page = 0;

            // Emptying the list and notifying the adapter removes results left from the previous
            // query.
            resultList.clear();
            resultAdapter.setList(resultList);
            resultAdapter.notifyDataSetChanged();

            clearStatusLayout();
        }
    }

    /**
     * Requests one page of up to 100 communities and shows the recommendation row only if at least
     * one comes back.
     */
    private void loadRecommendCommunities() {
        showDialog();
        com.hjq.http.EasyHttp.post(this)
                .api(new GetExploreCommunityListApi()
                        .setPageIndex(0)
                        .setPageSize(100)
                )
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<CommunityCardBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<CommunityCardBean>> result) {
                        super.onSucceed(result);

                        if (null != result && null != result.getData()) {
                            List<CommunityCardBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                // Cards are appended rather than replacing the list, which works
                                // because this request runs once, when recommendList is still
                                // empty.
                                recommendList.addAll(list);
                            }
                        }

                        if (recommendList != null && recommendList.size() != 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }

                        recommendAdapter.setList(recommendList);
                        recommendAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the row stays hidden and the recommendation list stays empty.
                        recommendLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends the join request; on success it updates the local cards instead of reloading them from
     * the server.
     */
    private void joinCommunity(int communityId) {
        showDialog();
        com.hjq.http.EasyHttp.post(this).api(new JoinCommunityApi()
                .setCommunityId(communityId)
        ).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                // Only the first card with this id in each list is changed. Its member count goes
                // up by one, for example 41 to 42, and is_join becomes 1 so the button now offers
                // leaving.
                for (CommunityCardBean bean : resultList) {
                    if (bean.getCommunity_id() == communityId) {
                        bean.setIs_join(1);
                        bean.setUser_count(bean.getUser_count() + 1);

                        break;
                    }
                }

                for (CommunityCardBean bean : recommendList) {
                    if (bean.getCommunity_id() == communityId) {
                        bean.setIs_join(1);
                        bean.setUser_count(bean.getUser_count() + 1);

                        break;
                    }
                }

                // Both adapters are refreshed because the same community can be shown in the
                // recommendation row and in the results.
                recommendAdapter.notifyDataSetChanged();
                resultAdapter.notifyDataSetChanged();

                // Tells any EventBus subscribers that a membership changed.
                org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Asks for confirmation before leaving; leaveCommunity runs only on confirm, and cancel just
     * keeps the listener's default behaviour.
     */
    private void confirmLeave(int communityId) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_leave_community_tip)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        MessageDialog.OnListener.super.onCancel(dialog);
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        leaveCommunity(communityId);
                    }
                })
                .show();
    }

    /**
     * Mirrors joinCommunity for leaving, but without calling showDialog before the request.
     */
    private void leaveCommunity(int communityId) {
        com.hjq.http.EasyHttp.post(this).api(new LeaveCommunityApi()
                .setCommunityId(communityId)
        ).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {

            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                // The first matching card in each list gets is_join 0 and one member fewer, for
                // example 42 to 41; the count is not held at zero.
                for (CommunityCardBean bean : resultList) {
                    if (bean.getCommunity_id() == communityId) {
                        bean.setIs_join(0);
                        bean.setUser_count(bean.getUser_count() - 1);

                        break;
                    }
                }

                for (CommunityCardBean bean : recommendList) {
                    if (bean.getCommunity_id() == communityId) {
                        bean.setIs_join(0);
                        bean.setUser_count(bean.getUser_count() - 1);

                        break;
                    }
                }

                // Both lists are redrawn and the same membership event is posted as for joining,
                // so subscribers do not need to tell a join from a leave.
                recommendAdapter.notifyDataSetChanged();
                resultAdapter.notifyDataSetChanged();

                org.greenrobot.eventbus.EventBus.getDefault().post(new Event<>(EventTag.JOIN_OR_LEAVE_COMMUNITY));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
