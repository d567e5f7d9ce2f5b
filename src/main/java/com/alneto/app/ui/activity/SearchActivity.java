/*
 * A search screen that switches between three states driven by the keyword input: keyword panels
 * (history and hot keywords) when the input is blank, a floating tip list while typing, and a
 * paged channel result list after a search is started. A search starts from the keyboard search
 * action or a tap on any keyword. It calls autoRefresh, whose listener resets page and calls
 * searchChannels, and load-more advances page before the same call. The page field and the
 * keywordClicked flag are shared between the listeners and the network callbacks. initData uses
 * the views found in initView, so it has to run after it.
 */
package com.alneto.app.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetSearchAutoTipApi;
import com.alneto.app.http.api.GetSearchFindApi;
import com.alneto.app.http.api.GetSearchHistoryApi;
import com.alneto.app.http.api.SearchChannelApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.SearchKeywordBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.SearchAutoCompleteTipAdapter;
import com.alneto.app.ui.adapter.SearchChannelAdapter;
import com.alneto.app.ui.adapter.SearchFindKeywordAdapter;
import com.alneto.app.ui.adapter.SearchHistoryKeywordAdapter;
import app.util.AnalyticsUtils;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面：搜索联动、搜索历史、热门搜索
 */
public class SearchActivity extends AppActivity implements StatusHost {

    /**
     * Handed to ImmersionBar in initView; not otherwise used here.
     */
    private TitleBar titleBar;
    private EditText keywordInput; //关键字输入框
    private ImageView clearButton;//关键字输入框清空按钮
    private TextView cancelButton; //取消按钮

    private LinearLayout historyLayout; //搜索历史布局
    private RecyclerView historyRecyclerView; //搜索历史列表

    private LinearLayout findLayout; //热门搜索布局
    private RecyclerView findRecyclerView; //热门搜索列表

    private RecyclerView tipRecyclerView;//输入关键字后 联动提示

    private SmartRefreshLayout refreshLayout; //刷新
    private RecyclerView channelRecyclerView;//专栏列表
    private StatusLayout statusLayout;

    //点击关键字填入输入框时，跳过下一次输入变化的联动提示请求
    private boolean keywordClicked = false;

    /*--------------关键字相关-------------*/
    private SearchHistoryKeywordAdapter historyAdapter; //搜索历史关键字列表适配器
    /**
     * Stays null until a history response holds at least one item; an empty or missing response
     * leaves the previous list in place.
     */
    private ArrayList<SearchKeywordBean> historyKeywords; //搜索历史关键字

    private SearchFindKeywordAdapter findAdapter; //热搜关键字列表适配器
    /**
     * Same rule as historyKeywords: only replaced by a non-empty hot-keyword response.
     */
    private ArrayList<SearchKeywordBean> findKeywords;//热搜关键字

    private SearchAutoCompleteTipAdapter tipAdapter;//搜索联动适配器
    /**
     * Still null when setupTipList builds the adapter; each tip response replaces it with a new
     * list that is passed to the adapter through setList.
     */
    private ArrayList<SearchKeywordBean> tipKeywords;

    /*--------------专栏列表相关-------------*/
    private ArrayList<ChannelBean> channels; //列表数据源
    private SearchChannelAdapter channelAdapter; //专栏列表适配器
    /**
     * Zero-based index of the last requested result page; 0 marks a refresh, and the
     * searchChannels callbacks read it to decide between clearing and appending. After two
     * load-mores it is 2; a failed third load-more takes it to 3 and back to 2.
     */
    private int page = 0;
    /**
     * Sent with every channel request as the page size.
     */
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordInput = findViewById(R.id.et_keyword);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        historyLayout = findViewById(R.id.v_search_history);
        historyRecyclerView = findViewById(R.id.recycler_view_history);
        findLayout = findViewById(R.id.v_search_find);
        findRecyclerView = findViewById(R.id.recycler_view_find);
        tipRecyclerView = findViewById(R.id.recycler_view_tip);

        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        channelRecyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(clearButton, cancelButton);
        // Only the keyboard search action with non-blank text starts a search; returning false
        // leaves the action unconsumed so the default handling still runs.
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = keywordInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        findLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // autoRefresh fires the refresh listener set in initData, which resets
                        // page to 0 and calls searchChannels; searchChannels reads the keyword
                        // from the input again.
                        refreshLayout.autoRefresh();
                    }
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A keyword tap sets the text, which fires this callback once; the flag makes that
                // single call just show the clear button and skip the tip request, then resets
                // itself.
                if (keywordClicked) {
                    clearButton.setVisibility(View.VISIBLE);
                    keywordClicked = false;
                    return;
                }
                String keyword = keywordInput.getText().toString().trim();
                // Blank or whitespace-only input returns to the keyword panels: results and tips
                // are hidden, and both keyword lists are requested again so their panels can
                // reappear.
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    page = 0;
                    loadKeywords();
                    refreshLayout.setVisibility(View.GONE);
                    tipRecyclerView.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Every non-blank change sends a tip request.
                    requestAutoTip(keyword);
                }
            }
        });

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (clearButton == view) {
            // Clearing goes through the text watcher's blank branch, which restores the keyword
            // panels.
            keywordInput.setText("");
        } else if (cancelButton == view) {
            finish();
        }
    }

    @Override
    public void initData() {
        // This one list object is held by the adapter and is cleared and appended to in
        // searchChannels.
        channels = new ArrayList<>();
        channelAdapter = new SearchChannelAdapter(channels);
        channelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // getItem can give null for a position outside the data, so the click is ignored
                // then.
                ChannelBean item = (ChannelBean) adapter.getItem(position);
                if (item == null) return;
                ChannelDiscussDetailActivity.start(SearchActivity.this, item.getChannel_id());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        channelRecyclerView.setLayoutManager(linearLayoutManager);
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling the results hides the tip list, which overlays them.
                if (tipRecyclerView.getVisibility() == View.VISIBLE) {
                    tipRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, whether pulled by the user or
                // started through autoRefresh.
                page = 0;
                searchChannels();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Loading more moves to the next page before the request. A failed request moves
                // page back so the same page is requested again.
                page++;
                searchChannels();
            }
        });
        // With auto load-more off, the next page is requested only when the user pulls up at the
        // end of the list, not as soon as the end scrolls into view.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);

        // First fill of the history and hot panels; the same call runs again each time the input
        // becomes blank.
        loadKeywords();
        // The tip adapter is created once here and then updated by each response in
        // requestAutoTip.
        setupTipList();
    }

    /**
     * 获取搜索历史及热门搜索
     * 热门标签
     */
    private void loadKeywords() {
        //搜索历史
        com.hjq.http.EasyHttp.post(this)
                .api(new GetSearchHistoryApi())
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<SearchKeywordBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SearchKeywordBean>> result) {
                        super.onSucceed(result);
                        // The two requests below are independent, so either panel may appear
                        // first.
                        if (result != null && result.getMsg() != null) {
                            List<SearchKeywordBean> resultList = result.getMsg();
                            if (resultList != null && resultList.size() > 0) {
                                historyKeywords = new ArrayList<>(resultList);
                            }
                        }
                        // Runs even on an empty response so the panel is hidden when nothing was
                        // ever loaded.
                        showHistoryList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the history panel keeps its current visibility and content.
                        super.onFail(e);
                    }
                });

        //热门标签
        com.hjq.http.EasyHttp.post(this)
                .api(new GetSearchFindApi())
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<SearchKeywordBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SearchKeywordBean>> result) {
                        super.onSucceed(result);
                        if (result != null && result.getMsg() != null) {
                            List<SearchKeywordBean> resultList = result.getMsg();
                            if (resultList != null && resultList.size() > 0) {
                                findKeywords = new ArrayList<>(resultList);
                            }
                        }
                        // Same flow as history: hidden unless a non-empty list has been received.
                        showFindList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 显示搜索历史
     */
    private void showHistoryList() {
        // A new adapter and layout manager are built on every call, so each reload of the keywords
        // rebinds the whole list.
        if (historyKeywords == null || historyKeywords.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryKeywordAdapter(historyKeywords);
            historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    SearchKeywordBean item = (SearchKeywordBean) adapter.getItem(position);
                    if (item == null) return;
                    // The flag must be set before setText so that the text watcher skips the tip
                    // request for this change.
                    keywordClicked = true;
                    keywordInput.setText(item.getContent());
                    // Moves the cursor to the end of the filled-in keyword.
                    keywordInput.setSelection(item.getContent().length());
                    page = 0;

                    findLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.autoRefresh();
                }
            });
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            // 0 is the flexbox row direction and start alignment, so history tags wrap left to
            // right from the start of each line.
            flexboxLayoutManager.setFlexDirection(0);
            flexboxLayoutManager.setJustifyContent(0);
            historyRecyclerView.setLayoutManager(flexboxLayoutManager);
            historyRecyclerView.setAdapter(historyAdapter);
        }
    }

    /**
     * 显示热门搜索
     */
    private void showFindList() {
        if (findKeywords == null || findKeywords.size() == 0) {
            findLayout.setVisibility(View.GONE);
        } else {
            findLayout.setVisibility(View.VISIBLE);
            findAdapter = new SearchFindKeywordAdapter(findKeywords);
            findAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    SearchKeywordBean item = (SearchKeywordBean) adapter.getItem(position);
                    if (item == null) return;
                    keywordClicked = true;
                    keywordInput.setText(item.getContent());
                    keywordInput.setSelection(item.getContent().length());
                    page = 0;

                    findLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.autoRefresh();
                }
            });

            // Hot keywords are laid out in two columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            findRecyclerView.setLayoutManager(gridLayoutManager);
            findRecyclerView.setAdapter(findAdapter);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The layout returned to StatusHost for the empty and clear states used in searchChannels.
        return statusLayout;
    }

    /**
     * 初始化输入关键字后的联动提示列表
     */
    private void setupTipList() {
        // Built before any tip data exists; tipKeywords is still null at this point.
        tipAdapter = new SearchAutoCompleteTipAdapter(tipKeywords);
        tipAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                SearchKeywordBean item = (SearchKeywordBean) adapter.getItem(position);
                if (item == null) return;
                keywordClicked = true;
                keywordInput.setText(item.getContent());
                keywordInput.setSelection(item.getContent().length());
                page = 0;

                findLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                // Unlike the history and hot keyword taps, a tip tap also hides the tip list,
                // since it may be showing.
                tipRecyclerView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tipRecyclerView.setLayoutManager(linearLayoutManager);
        tipRecyclerView.setAdapter(tipAdapter);

    }


    /**
     * 查询搜索专栏关键字
     */
    private void searchChannels() {
        // The keyword is read when the request is sent and kept for the analytics report in the
        // success callback.
        String keyword = keywordInput.getText().toString().trim();
        com.hjq.http.EasyHttp.post(this)
                .api(new SearchChannelApi().setPageIndex(page).setPageSize(pageSize).setSearchContent(keyword))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> result) {
                        // The list is cleared only on a successful first page, so a failed refresh
                        // leaves the earlier results on screen.
                        if (page == 0) {
                            channels.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }

                        if (result != null && result.getMsg() != null) {
                            List<ChannelBean> resultList = result.getMsg();
                            if (resultList != null && resultList.size() > 0) {
                                // A non-empty page is appended after the earlier pages; an empty
                                // page adds nothing.
                                channels.addAll(resultList);
                            }
                            channelAdapter.setList(channels);
                            channelAdapter.notifyDataSetChanged();
                        }
                        // Emptiness is judged on the whole accumulated list, not on this page. An
                        // empty first page reports no_result, while an empty load-more after 20
                        // items reports has_result because channels still holds those 20.
                        if (channels == null || channels.size() == 0) {
                            showEmpty();
                            // The status layout gets a search-specific message and icon after
                            // showEmpty.
                            statusLayout.setMessageRes(R.string.no_search_result);
                            statusLayout.setIconRes(R.drawable.no_search_data);
                            AnalyticsUtils.reportSearchSuccess(SearchActivity.this, keyword, getString(R.string.app_name), getString(R.string.no_result));
                        } else {
                            clearStatusLayout();
                            AnalyticsUtils.reportSearchSuccess(SearchActivity.this, keyword, getString(R.string.app_name), getString(R.string.has_result));
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed refresh keeps page at 0; only a failed load-more steps page
                        // back.
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }

                    }
                });
    }

    /**
     * 请求搜索联动提示列表
     *
     * @param keyword 关键字
     */
    private void requestAutoTip(String keyword) {

        // Nothing here cancels an earlier tip request, so the response that arrives last decides
        // what the tip list shows.
        com.hjq.http.EasyHttp.post(this)
                .api(new GetSearchAutoTipApi().setSearchContent(keyword))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<SearchKeywordBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<SearchKeywordBean>> result) {
                        super.onSucceed(result);
                        // A fresh list each time, so tips from an earlier keyword are never mixed
                        // with the new ones.
                        tipKeywords = new ArrayList<>();
                        if (result != null && result.getMsg() != null) {
                            List<SearchKeywordBean> resultList = result.getMsg();
                            if (resultList != null && resultList.size() > 0) {
                                tipKeywords.addAll(resultList);
                            }

                        }
                        // The tip list is shown only when this response has items; otherwise it is
                        // hidden.
                        if (tipKeywords != null && tipKeywords.size() > 0) {
                            tipRecyclerView.setVisibility(View.VISIBLE);
                            tipAdapter.setList(tipKeywords);
                            tipAdapter.notifyDataSetChanged();
                        }else {
                            tipRecyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the tip list keeps whatever it was showing.
                        super.onFail(e);

                    }
                });
    }

}
