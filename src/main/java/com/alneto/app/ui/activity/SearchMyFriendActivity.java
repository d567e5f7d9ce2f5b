/*
 * Searches the user's friends by the text typed into the keyword field and lists the matches in
 * pages. Typing a non-blank keyword shows the list and starts a refresh. The refresh resets
 * pageIndex to 0, and loadSearchResult posts the keyword, page index and page size to the friend
 * API. A successful response replaces the shared partners list on page 0 or appends to it on later
 * pages, then shows either the list or an empty status and reports the outcome to analytics.
 * Clicking a row's homepage view opens that friend's personal homepage.
 */
package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.PhoneUtils;
import app.util.AnalyticsUtils;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetMyFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.ui.adapter.SearchMyFriendAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchMyFriendActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;

    private EditText keywordEdit;

    private ImageView clearButton;

    private TextView cancelView;

    private SmartRefreshLayout refreshLayout;

    private StatusLayout statusLayout;

    private RecyclerView recyclerView;

    private SearchMyFriendAdapter partnerAdapter;

    /**
     * The same list instance is handed to the adapter in initData and is filled in place by the
     * response callback, so it must exist before the first refresh runs.
     */
    private ArrayList<PartnerBean> partners;

    // 当前分页
    private int pageIndex;

    // 单次分页大小
    private int pageSize = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_my_friend;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordEdit = findViewById(R.id.et_keyword);
        clearButton = findViewById(R.id.iv_clear);
        cancelView = findViewById(R.id.tv_cancel);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);

        setOnClickListener(clearButton, cancelView);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is measured on trimmed text, so a whitespace-only keyword hides the
                // clear button and the list instead of searching. An empty field only hides the
                // list; the old rows stay in partners until the next successful page-0 response.
                int length = PhoneUtils.getLength(keywordEdit.getText().toString().trim());
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Each edit that leaves a non-blank keyword calls autoRefresh. That fires the
                    // OnRefreshListener from initData, so each such keystroke restarts the search
                    // at page 0.
                    refreshLayout.autoRefresh();
                } else {
                    clearButton.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        partners = new ArrayList<>();
        partnerAdapter = new SearchMyFriendAdapter(partners);
        // The child click listener below only receives clicks from views registered here, so only
        // tv_homepage opens the homepage.
        partnerAdapter.addChildClickViewIds(R.id.tv_homepage);
        partnerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // If no item is returned for the clicked position, the click is ignored instead of
                // opening a homepage without a user id.
                PartnerBean partnerBean = (PartnerBean) adapter.getItem(position);
                if (partnerBean == null) {
                    return;
                }
                PersonalHomepageActivity.start(SearchMyFriendActivity.this, partnerBean.getFriend_user_id());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(partnerAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Setting the index to 0 makes onSucceed clear the old results and finish the
                // refresh rather than append.
                pageIndex = 0;
                loadSearchResult();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadSearchResult();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only when the user pulls up, not
        // when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (clearButton == view) {
            // Setting empty text runs afterTextChanged, which hides the clear button and the list.
            // No request is sent.
            keywordEdit.setText("");
        } else if (cancelView == view) {
            finish();
        }
    }

    private void loadSearchResult() {
        // The untrimmed text is sent, so leading or trailing spaces reach the API. It is held in a
        // local so the analytics call reports the keyword of this request even if the field
        // changes before the response arrives.
        String keyword = keywordEdit.getText().toString();
        EasyHttp.post(this)
                .api(new GetMyFriendApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize).setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<PartnerBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PartnerBean>> data) {
                        // pageIndex is read when the response arrives, not when the request was
                        // made, so the branch follows the latest refresh or load-more.
                        if (pageIndex == 0) {
                            partners.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (data != null && data.getData() != null) {
                            // This local shadows the field, which is why the field is named
                            // through SearchMyFriendActivity.this below.
                            List<PartnerBean> partners = data.getData();
                            if (partners != null && partners.size() > 0) {
                                SearchMyFriendActivity.this.partners.addAll(partners);
                            }
                        }
                        // The check is on the accumulated list, not on this page. For example,
                        // page 0 returns 100 friends and page 1 returns none: the list still holds
                        // 100, so the rows stay and the has-result branch is reported.
                        if (SearchMyFriendActivity.this.partners == null || SearchMyFriendActivity.this.partners.size() == 0) {
                            SearchMyFriendActivity.this.showEmpty();
                            // Notifying here removes rows left from the previous keyword after the
                            // list was cleared on page 0.
                            partnerAdapter.notifyDataSetChanged();
                            statusLayout.setMessageRes(R.string.no_search_result);
                            statusLayout.setIconRes(R.drawable.no_search_data);
                            AnalyticsUtils.reportSearchSuccess(SearchMyFriendActivity.this, keyword, getString(R.string.tab_message), getString(R.string.no_result));
                        } else {
                            SearchMyFriendActivity.this.clearStatusLayout();
                            // The adapter is handed the accumulated list, so it shows every page
                            // loaded so far, not only the newest one.
                            partnerAdapter.setList(SearchMyFriendActivity.this.partners);
                            partnerAdapter.notifyDataSetChanged();
                            AnalyticsUtils.reportSearchSuccess(SearchMyFriendActivity.this, keyword, getString(R.string.tab_message), getString(R.string.has_result));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the list is left untouched, and a failed load-more steps
                        // pageIndex back so the next load-more asks for the same page again.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * The status overrides below only forward to the StatusHost defaults. Those defaults act on
     * the layout returned by getStatusLayout.
     */
    @Override
    public void showEmpty() {
        StatusHost.super.showEmpty();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // This is the view found in initView, so the status methods have nothing to act on before
        // initView runs.
        return statusLayout;
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence charSequence, StatusLayout.OnRetryListener onRetryListener) {
        StatusHost.super.showCustomStatus(drawable, charSequence, onRetryListener);
    }

    @Override
    public void clearStatusLayout() {
        StatusHost.super.clearStatusLayout();
    }

    @Override
    public void showLoadingAnimation(int paddingTop) {
        StatusHost.super.showLoadingAnimation(paddingTop);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
        StatusHost.super.setRetryListener(onRetryListener);
    }

    @Override
    public void showStatusIconAndText(int iconId, int stringId) {
        StatusHost.super.showStatusIconAndText(iconId, stringId);
    }

    @Override
    public void showStatusWithListener(int drawableId, int stringId, StatusLayout.OnRetryListener listener) {
        StatusHost.super.showStatusWithListener(drawableId, stringId, listener);
    }

    @Override
    public void showLoading() {
        StatusHost.super.showLoading();
    }
}
