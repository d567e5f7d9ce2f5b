/*
 * Searches schools by the typed name and returns the tapped one to the caller. Each text change
 * starts a pull-to-refresh whose listener resets pageIndex to 0 and calls searchSchools, while
 * pull-up increments pageIndex and appends the next page. searchSchools reads the current input,
 * clears the list locally when it is empty, and otherwise posts the keyword with the page and
 * fills schools, the adapter's backing list. Tapping a row puts that SchoolBean in the
 * "school_bean" extra, sets RESULT_OK and finishes.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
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

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetSchoolListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.SchoolBean;
import com.alneto.app.ui.adapter.SchoolListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends AppActivity {

    /**
     * Rows shown by the adapter; replaced on a page 0 reply and extended on later pages.
     */
    private ArrayList<SchoolBean> schools;
    private SchoolListAdapter adapter;

    private TitleBar titleBar;
    private EditText searchInput;
    private TextView countView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Zero-based page of the current keyword; 0 makes a reply replace the list and close the
     * refresh indicator.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_school;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        searchInput = findViewById(R.id.et_school_name);
        countView = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.smart_refresh);

        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void initData() {
        schools = new ArrayList<SchoolBean>();
        adapter = new SchoolListAdapter(schools);

        // A null item is ignored, so the activity only finishes with a school in hand.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                SchoolBean school = (SchoolBean) adapter.getItem(position);
                if (null == school) return;

                Intent intent = new Intent();
                intent.putExtra("school_bean", school);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // No search runs until the text changes, since initData starts no refresh; each edit
        // triggers one.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 关键字变化时重新搜索
                // autoRefresh only starts from the idle state. While a refresh, its finish animation
                // or a load-more is running, the current keyword is searched directly instead.
                if (!refreshLayout.autoRefresh()) {
                    // Closing any running load-more and resetting to page 0 makes the direct
                    // search replace the list instead of appending to it.
                    refreshLayout.finishLoadMore();
                    pageIndex = 0;
                    searchSchools();
                }
            }
        });

        // The usual path for a new keyword: when idle, typing a letter makes autoRefresh fire this
        // listener, which fetches page 0 for the whole text.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                searchSchools();
            }
        });
        // For example, after page 0 a pull-up requests page 1 for the same keyword, and its rows
        // are appended.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ++pageIndex;
                searchSchools();
            }
        });
        // Load-more only runs on an explicit pull-up at the list end.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    private void searchSchools() {
        // The keyword is read at request time, so a load-more always uses the text currently in
        // the box.
        String keyword = searchInput.getText().toString();
        // An empty keyword clears the list locally and closes the refresh or load-more as
        // successful with no request, so erasing the text empties the results.
        if (TextUtils.isEmpty(keyword)) {
            schools.clear();
            adapter.setList(schools);
            adapter.notifyDataSetChanged();
            pageIndex = 0;
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);

            return;
        }

        EasyHttp.post(this)
                .api(new GetSchoolListApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize)
                        .setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<SchoolBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SchoolBean>> schoolsResp) {
                        // pageIndex is read when the reply arrives to choose between replacing the
                        // list with a closed refresh and appending with a closed load-more.
                        if (pageIndex == 0) {
                            schools.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (null != schoolsResp && null != schoolsResp.getData()) {
                            List<SchoolBean> respSchools = schoolsResp.getData();
                            if (null != respSchools && respSchools.size() > 0) {
                                schools.addAll(respSchools);
                            }
                        }
                        adapter.setList(schools);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
}
