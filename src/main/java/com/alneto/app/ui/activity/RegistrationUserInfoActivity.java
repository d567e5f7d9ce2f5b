/*
 * Shows a paged list of the people signed up for one event, lets them be ticked, and exports the
 * ticked ones as a link that is copied to the clipboard. The event id and intro text come in as
 * intent extras through start and are read in initData, and the id is sent with both the list
 * request and the export request. Pull-to-refresh sets pageIndex back to 0 and load-more moves it
 * forward; loadRegistrationUsers reads that shared index when the reply arrives to decide whether
 * to replace the rows or append to them. The adapter's check callback keeps selectedUsers in step
 * with the ticks and enables the export button only while that list has entries.
 */
package com.alneto.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetExportRegistrationUserApi;
import com.alneto.app.http.api.GetRegistrationUserListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.GetExportRegistrationBean;
import com.alneto.app.http.response.RegistrationUserBean;
import com.alneto.app.ui.adapter.RegistrationUserInfoAdapter;
import com.alneto.app.widget.StatusLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 报名用户列表
 */
public class RegistrationUserInfoActivity extends AppActivity implements StatusHost {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView exportButton;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TextView introView;

    /**
     * Users in the order they were ticked; unticking removes the first entry equal to the bean.
     */
    private ArrayList<RegistrationUserBean> selectedUsers;
    private ArrayList<RegistrationUserBean> users;
    private RegistrationUserInfoAdapter adapter;
    /**
     * Zero-based page number, shared by the refresh and load-more listeners and both request
     * callbacks.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private int postActivityId;

    /**
     * The extra keys "id" and "desc" must match the ones initData reads back.
     */
    public static void start(Context context, int id, String intro) {
        Intent intent = new Intent();
        intent.setClass(context, RegistrationUserInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("desc", intro);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registration_user_info;
    }

    @Override
    public void initView() {
        this.titleBar = findViewById(R.id.title_bar);
        this.refreshLayout = findViewById(R.id.smart_refresh);
        this.exportButton = findViewById(R.id.tv_export);
        this.statusLayout = findViewById(R.id.status_layout);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.introView = findViewById(R.id.tv_event_introduction);

        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(exportButton);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String intro = "";
        if (intent != null) {
            // Falls back to -1 when the extra is missing, and that value is then sent with every
            // request.
            postActivityId = intent.getIntExtra("id", -1);
            intro = intent.getStringExtra("desc");
            // The intro is passed into the format string as it is, even when the extra was absent.
            String format = getString(R.string.event_introduction_format, intro);
            introView.setText(format);
        }

        this.selectedUsers = new ArrayList<>();
        this.users = new ArrayList<>();
        adapter = new RegistrationUserInfoAdapter(this.users);
        adapter.setCheckedListener(new RegistrationUserInfoAdapter.OnUserCheckedListener() {
            @Override
            public void onUserChecked(RegistrationUserBean bean, boolean isChecked) {
                if (isChecked) {
                    selectedUsers.add(bean);
                } else {
                    selectedUsers.remove(bean);
                }
                // Example: tick two rows and the size is 2, so the button is enabled; untick both
                // and the size is 0, so it is disabled.
                exportButton.setEnabled(selectedUsers.size() == 0 ? false : true);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 0 makes the success branch clear the old rows before adding
                // the new ones.
                pageIndex = 0;
                loadRegistrationUsers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is raised before the request; onFail lowers it again so the same page
                // is asked for next time.
                pageIndex += 1;
                loadRegistrationUsers();
            }
        });
        // With auto load-more off, the next page is fetched only when the user drags past the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // Starts the first load by firing the refresh listener above.
        refreshLayout.autoRefresh();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The export button is the only view registered for clicks in initView.
        if (exportButton == view) {
            exportRegistrationUsers();
        }
    }

    private void exportRegistrationUsers() {
        // Nothing is sent while no user is ticked.
        if (selectedUsers == null || selectedUsers.size() == 0)
            return;

        List<Integer> usersIds = new ArrayList<>();
        for (RegistrationUserBean bean : selectedUsers) {
            // Ids are collected in the order the users were ticked.
            usersIds.add(bean.getUser_id());
        }

        showDialog();
        EasyHttp.post(this).api(
                new GetExportRegistrationUserApi().setPostActivityId(postActivityId)
                        .setUserIdArr(usersIds)
        ).request(new HttpCallback<HttpData<GetExportRegistrationBean>>(this) {
            @Override
            public void onSucceed(HttpData<GetExportRegistrationBean> data) {
                super.onSucceed(data);
                if (data != null && data.getData() != null) {
                    GetExportRegistrationBean bean = data.getData();
                    String url = bean.getUrl();
                    // A clipboard failure is only printed, and the toast below still appears.
                    try {
                        ClipboardManager clipboardManager =
                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", url);
                        clipboardManager.setPrimaryClip(mClipData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toast(R.string.has_copied_link);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void loadRegistrationUsers() {
        EasyHttp.post(this).api(
                new GetRegistrationUserListApi().setPageSize(pageSize).setPageIndex(pageIndex)
                        .setPostActivityId(postActivityId)
        ).request(new HttpCallback<HttpData<List<RegistrationUserBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<RegistrationUserBean>> data) {
                // Example: on a refresh with pageIndex 0, the rows are cleared and the new page
                // replaces them; on pageIndex 1 the returned rows are appended after the first
                // twenty.
                if (pageIndex == 0) {
                    users.clear();
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                if (data != null && data.getData() != null) {
                    List<RegistrationUserBean> items = data.getData();
                    if (items != null && items.size() > 0) {
                        users.addAll(items);
                    }
                }
                // The adapter is given the whole list again and redraws every row, not just the
                // new page.
                adapter.setList(users);
                adapter.notifyDataSetChanged();
                // The empty view appears only when no rows are held at all, so a later page that
                // returns nothing keeps the rows already shown.
                if (users == null || users.size() == 0) {
                    showEmpty();
                } else {
                    clearStatusLayout();
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the list is left as it was, the refresh or load-more state is closed,
                // chosen by the same page test used on success, and a failed later page is asked
                // for again next time.
                if (pageIndex == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    pageIndex -= 1;
                    refreshLayout.finishLoadMore(false);
                }
            }
        });

    }
}
