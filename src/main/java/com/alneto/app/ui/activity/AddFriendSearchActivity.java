/*
 * Searches for partners by keyword as the user types and pages through the results in a
 * pull-to-refresh list. Every text change starts a refresh, which resets page to 0 and calls
 * searchFriends, while pulling up increments page and calls it again. searchFriends sends the
 * keyword with the page index and size, and its callback either replaces (page 0) or extends the
 * shared partners list. It then ends the matching refresh or load-more, shows the list or an empty
 * state and reports the outcome to analytics. Tapping a row opens the friend request screen for
 * that partner, while the row's tv_add_friend view opens the partner's homepage.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusHost;
import app.util.AnalyticsUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SearchFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.ui.adapter.FriendSearchResultAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddFriendSearchActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private EditText keywordView;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; page 0 replies clear it and later pages append, so it
     * holds every page loaded since the last refresh.
     */
    private ArrayList<PartnerBean> partners;
    private FriendSearchResultAdapter adapter;
    /**
     * Zero-based page of the latest request; the callback reads it again on reply to choose
     * between refresh and load-more handling.
     */
    private int page;
    private int pageSize = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend_search;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordView = findViewById(R.id.et_keyword);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ImmersionBar.setTitleBar(this, titleBar);
        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Going through autoRefresh lets the refresh listener reset the page, so a changed
                // keyword starts again from the first page.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void initData() {
        partners = new ArrayList<>();
        adapter = new FriendSearchResultAdapter(partners);
        // Registers the add view so that its taps reach the child click listener rather than the
        // row click listener.
        adapter.addChildClickViewIds(R.id.tv_add_friend);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The null check skips a position that no longer maps to an item.
                PartnerBean bean = (PartnerBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AddFriendSearchActivity.this, AddFriendSendRequestActivity.class);
                intent.putExtra("partner_bean", bean);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PartnerBean bean = (PartnerBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }

                PersonalHomepageActivity.start(AddFriendSearchActivity.this, bean.getFriend_user_id());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                searchFriends();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request and rolled back if it fails, so a
                // retry asks for the same page.
                page++;
                searchFriends();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // More pages are fetched only on an explicit pull-up, not automatically when the list end
        // is reached.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    private void searchFriends() {
        // The keyword is read once per call and captured by the callback, which compares it with
        // the field's current text to detect typing that happened during the request.
        String keyword = keywordView.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            HttpCallback<HttpData<List<PartnerBean>>> callback = new HttpCallback<HttpData<List<PartnerBean>>>(this) {
                @Override
                public void onSucceed(HttpData<List<PartnerBean>> data) {
                    // Keystrokes made while this refresh ran could not start their own (autoRefresh
                    // only starts from the idle state): search again for the current keyword,
                    // whose reply ends the refresh.
                    if (page == 0 && !keyword.equals(keywordView.getText().toString())) {
                        searchFriends();
                        return;
                    }
                    if (page == 0) {
                        partners.clear();
                        refreshLayout.finishRefresh(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                    if (data != null && data.getData() != null) {
                        List<PartnerBean> result = data.getData();
                        if (result != null && result.size() > 0) {
                            partners.addAll(result);
                        }
                    }
                    // The empty state looks at the whole accumulated list, so a later page that
                    // returns nothing keeps the earlier results on screen.
                    if (partners == null || partners.size() == 0) {
                        showEmpty();
                        statusLayout.setMessageRes(R.string.no_search_result);
                        statusLayout.setIconRes(R.drawable.no_search_data);
                        AnalyticsUtils.reportSearchSuccess(AddFriendSearchActivity.this,
                                keyword,
                                getString(R.string.partner),
                                getString(R.string.no_result));
                    } else {
                        clearStatusLayout();
                        adapter.setList(partners);
                        adapter.notifyDataSetChanged();
                        AnalyticsUtils.reportSearchSuccess(AddFriendSearchActivity.this,
                                keyword,
                                getString(R.string.partner),
                                getString(R.string.has_result));
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A failed first page leaves the shown results as they were, because the list
                    // is cleared only after a successful page 0 reply.
                    if (page == 0) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        page--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
            };
            EasyHttp.post(this)
                    .api(new SearchFriendApi()
                            .setPageIndex(page)
                            .setPageSize(pageSize)
                            .setSearchContent(keyword))
                    .request(callback);
        } else {
            // With an empty keyword no request is made: the list is cleared and whichever refresh
            // or load-more led here is finished as successful, so clearing the field empties the
            // results.
            partners.clear();
            adapter.setList(partners);
            adapter.notifyDataSetChanged();
            if (page == 0) {
                refreshLayout.finishRefresh(true);
            } else {
                refreshLayout.finishLoadMore(true);
            }
        }
    }

    /**
     * Supplies the StatusLayout required by StatusHost.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
