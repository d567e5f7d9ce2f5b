/*
 * Lets the user search majors by typed text, shows the matches page by page, and returns the
 * tapped MajorBean to the caller under "major_bean" with RESULT_OK. Text edits, pull-to-refresh
 * and load-more all end in searchMajors, which reads the current input and posts GetMajorListApi
 * for the current page. The page field is shared by these paths: refresh and text edits reset it
 * to 0, load-more increments it, and the callback uses it to choose between replacing the list and
 * appending to it. The majors list is the one list the adapter shows.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetMajorListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.ui.adapter.MajorListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectMajorActivity extends AppActivity {

    private TitleBar titleBar;
    private EditText majorSearchInput;
    private TextView countText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MajorListAdapter adapter;
    /**
     * Backing list for the adapter; page 0 responses clear it, later pages append to it, and an
     * empty query empties it.
     */
    private ArrayList<MajorBean> majors;
    /**
     * Zero-based page index sent as pageIndex; 0 marks a first-page load, so callbacks finish the
     * refresh rather than the load-more.
     */
    private int page = 0;
    /**
     * Rows requested per page, so page 2 asks for items 40 to 59.
     */
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_major;
    }

    @Override
    public void initView() {
        this.titleBar = findViewById(R.id.title_bar);
        this.majorSearchInput = findViewById(R.id.et_major);
        this.countText = findViewById(R.id.tv_count);
        this.refreshLayout = findViewById(R.id.smart_refresh);
        this.recyclerView = findViewById(R.id.recycler_view);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        this.majors = new ArrayList<>();

        this.adapter = new MajorListAdapter(majors);
        // Child clicks are reported only for views registered here, so tapping the tv_major text
        // selects the row.
        adapter.addChildClickViewIds(R.id.tv_major);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MajorBean major = (MajorBean) adapter.getItem(position);
                // Returns without choosing anything when the adapter has no item for this
                // position.
                if(major == null) {
                    return;
                }

                Intent resultIntent = new Intent();
                resultIntent.putExtra("major_bean", major);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        majorSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including each keystroke, restarts from page 0 through the refresh
                // listener, so results always follow the current text.
                // autoRefresh only starts from the idle state. While a refresh, its finish animation
                // or a load-more is running, the current text is searched directly instead.
                if(!refreshLayout.autoRefresh()) {
                    refreshLayout.finishLoadMore();
                    page = 0;
                    searchMajors();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                searchMajors();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                searchMajors();
            }
        });

        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    private void searchMajors() {
        // Read once per request; the callback compares this captured text with the live input to
        // spot stale first-page results.
        String searchContent = majorSearchInput.getText().toString();
        // An empty query clears the list instead of searching
        if(TextUtils.isEmpty(searchContent)) {
            // Also ends the refresh or load-more here, since no request will finish it.
            page = 0;
            majors.clear();
            adapter.setList(majors);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            return;
        }

        EasyHttp.post(this)
                .api(new GetMajorListApi().setPageIndex(page).setPageSize(pageSize).setSearchContent(searchContent))
                .request(new HttpCallback<HttpData<List<MajorBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<MajorBean>> data) {
                        // Drops a first-page response whose query no longer matches the input,
                        // e.g. typing "ma" then "mat" ignores the late "ma" reply; the refresh is
                        // left for the current text's request to finish.
                        if(page == 0 && !searchContent.equals(majorSearchInput.getText().toString())) {
                            return;
                        }
                        // A first page replaces the list; any later page is appended below the
                        // rows already shown.
                        if(page == 0) {
                            majors.clear();
                            refreshLayout.finishRefresh(true);
                        }
                        else {
                            refreshLayout.finishLoadMore(true);
                        }

                        // A null body or empty page adds nothing but still refreshes the adapter,
                        // so an empty first page shows an empty list.
                        if(data != null && data.getData() != null) {
                            List<MajorBean> bs = data.getData();

                            if (bs != null && bs.size() > 0) {
                                majors.addAll(bs);
                            }
                        }

                        adapter.setList(majors);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Finishing with false tells the layout the load failed; the list keeps
                        // the rows it already had.
                        if(page == 0) {
                            refreshLayout.finishRefresh(false);
                        }
                        else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
}
