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

import b.k.a.i_2;
import b.m.d.b_2;
import b.m.d.k.a_2;
import b.r.a.a.c.a.f_2;
import b.r.a.a.c.d.e_2;
import b.r.a.a.c.d.g_2;

import com.alneto.app.R;
import com.alneto.app.action.StatusAction;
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
public class RegistrationUserInfoActivity extends AppActivity implements StatusAction {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView exportButton;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TextView introView;

    private ArrayList<RegistrationUserBean> selectedUsers;
    private ArrayList<RegistrationUserBean> users;
    private RegistrationUserInfoAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 20;
    private int postActivityId;

    /**
     * Opens the list of users registered for one event; the id and intro are read back in initData
     * under the keys "id" and "desc".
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
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        this.exportButton = (TextView) findViewById(R.id.tv_export);
        this.statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.introView = (TextView) findViewById(R.id.tv_event_introduction);

        i_2.e2(this, titleBar);
        setOnClickListener(exportButton);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String intro = "";
        if (intent != null) {
            // With no "id" extra the event id becomes -1, and that value is still used in
            // requests.
            postActivityId = intent.getIntExtra("id", -1);
            intro = intent.getStringExtra("desc");
            // The intro text is placed into a format string, so a missing "desc" extra still shows
            // the surrounding text.
            String format = getString(R.string.event_introduction_format, intro);
            introView.setText(format);
        }

        // The lists are created before the adapter and listeners that use them.
        this.selectedUsers = new ArrayList<>();
        this.users = new ArrayList<>();
        adapter = new RegistrationUserInfoAdapter(this.users);
        adapter.setCheckedListener(new RegistrationUserInfoAdapter.OnUserCheckedListener() {
            @Override
            public void onUserChecked(RegistrationUserBean bean, boolean isChecked) {
                // The selection tracks check changes as they come, so the export button is enabled
                // exactly while at least one user is selected.
                if (isChecked) {
                    selectedUsers.add(bean);
                } else {
                    selectedUsers.remove(bean);
                }
                exportButton.setEnabled(selectedUsers.size() == 0 ? false : true);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.p0(new g_2() {
            @Override
            public void j(@NonNull f_2 refreshLayout) {
                // Pulling to refresh starts again from page zero, which also clears the list once
                // the reply arrives.
                pageIndex = 0;
                loadRegistrationUsers();
            }
        });
        refreshLayout.w0(new e_2() {
            @Override
            public void o(@NonNull f_2 refreshLayout) {
                // Each load-more asks for the next page of pageSize rows, counting pages from
                // zero.
                pageIndex += 1;
                loadRegistrationUsers();
            }
        });
        refreshLayout.P(false);
        refreshLayout.b0(true);
        refreshLayout.w();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Only the export button is handled here; other clicks are ignored.
        if (exportButton == view) {
            exportRegistrationUsers();
        }
    }

    private void exportRegistrationUsers() {
        // Exporting with no selection sends nothing, even if the button was reached some other
        // way.
        if (selectedUsers == null || selectedUsers.size() == 0)
            return;

        // Only user ids are sent, together with the event id passed in at start.
        List<Integer> usersIds = new ArrayList<>();
        for (RegistrationUserBean bean : selectedUsers) {
            usersIds.add(bean.getUser_id());
        }

        showLoadingDialog();
        b_2.j(this).a(
                new GetExportRegistrationUserApi().setPostActivityId(postActivityId)
                        .setUserIdArr(usersIds)
        ).s(new a_2<HttpData<GetExportRegistrationBean>>(this) {
            @Override
            public void t(HttpData<GetExportRegistrationBean> data) {
                super.t(data);
                // A reply without data shows no toast and copies nothing.
                if (data != null && data.getData() != null) {
                    GetExportRegistrationBean bean = data.getData();
                    String url = bean.getUrl();
                    // A failure to reach the clipboard is only logged, and the copied-link toast
                    // is still shown afterwards.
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
            public void i0(Exception e) {
                super.i0(e);
            }
        });
    }

    private void loadRegistrationUsers() {
        b_2.j(this).a(
                new GetRegistrationUserListApi().setPageSize(pageSize).setPageIndex(pageIndex)
                        .setPostActivityId(postActivityId)
        ).s(new a_2<HttpData<List<RegistrationUserBean>>>(this) {
            @Override
            public void t(HttpData<List<RegistrationUserBean>> data) {
                // A first page replaces the list, so earlier rows are dropped before the new ones
                // are added; later pages only append to what is already shown.
                if (pageIndex == 0) {
                    users.clear();
                    refreshLayout.l(true);
                } else {
                    refreshLayout.A(true);
                }
                if (data != null && data.getData() != null) {
                    List<RegistrationUserBean> items = data.getData();
                    if (items != null && items.size() > 0) {
                        users.addAll(items);
                    }
                }
                // The adapter is handed the same list it was built with, and the whole list is
                // redrawn after each page.
                adapter.o1(users);
                adapter.notifyDataSetChanged();
                // The empty state appears only when no rows are held at all, so an empty later
                // page keeps the earlier rows visible.
                if (users == null || users.size() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }

            @Override
            public void i0(Exception e) {
                // On failure the list is left as it was and only the refresh or load-more state is
                // closed, chosen by the same page test used on success.
                if (pageIndex == 0) {
                    refreshLayout.l(false);
                } else {
                    refreshLayout.A(false);
                }
            }
        });

    }
}
