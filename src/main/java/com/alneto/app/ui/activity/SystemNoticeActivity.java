package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.DeleteSystemNoticeApi;
import com.alneto.app.http.api.GetSystemNoticeListApi;
import com.alneto.app.http.api.SetSystemNoticeReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.SystemNoticeBean;
import com.alneto.app.ui.adapter.SystemNoticeAdapter;
import com.alneto.app.widget.StatusLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import app.util.NoticeUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import f.a0.a.g_2;
import f.a0.a.k_2;
import f.a0.a.l_2;
import f.g.a.d_2;
import f.k.a.i_2;

import java.util.ArrayList;
import java.util.List;

import n.c.a.c_2;

public class SystemNoticeActivity extends AppActivity
        implements StatusHost {

    private TitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private SwipeRecyclerView recyclerView;
    private SystemNoticeAdapter adapter;
    private ArrayList<SystemNoticeBean> notices;

    private d_2 skeleton;

    private int page;
    private int pageSize = 20;

    private int newCount = 0;

    private TextView tvSeedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_notice;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);

        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        tvSeedCount = findViewById(R.id.tv_seed_count);

        i_2.a2(this, titleBar);
    }

    /**
     * Builds the two right-side swipe buttons, each 100 units wide and full row height; the order
     * they are added sets the position value read by the click listener.
     */
    public k_2 swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        int width = l.a.a.a.g.b.a(this, 100);

        l_2 read = new l_2(this);
        read.r(R.string.set_read);
        read.m(getResources().getColor(R.color.common_primary_color));
        read.u(getResources().getColor(R.color.white));
        read.w(14);
        read.o(ViewGroup.LayoutParams.MATCH_PARENT);
        read.z(width);

        l_2 delete = new l_2(this);
        delete.r(R.string.delete);
        delete.m(getResources().getColor(R.color.color_F14C1F));
        delete.u(getResources().getColor(R.color.white));
        delete.w(14);
        delete.o(ViewGroup.LayoutParams.MATCH_PARENT);
        delete.z(width);

        swipeRightMenu.a(read);
        swipeRightMenu.a(delete);
    };

    public g_2 swipeMenuItemClickListener = (menuBridge, adapterPosition) -> {
        menuBridge.a();
        menuBridge.b();

        // 菜单按添加顺序：0 设为已读，1 删除
        int direction = menuBridge.c();
        if (direction == 0) {
            markNoticeRead(notices.get(adapterPosition));
        } else if (direction == 1) {
            deleteNotice(notices.get(adapterPosition));
        }
    };

    @Override
    public void initData() {
        notices = new ArrayList<>();
        adapter = new SystemNoticeAdapter(notices);
        adapter.c((adapter1, view, position) -> {
            SystemNoticeBean notice = (SystemNoticeBean) adapter1.getItem(position);
            if (notice == null)
                return;
            markNoticeRead(notice);
            SystemNoticeDetailActivity.start(SystemNoticeActivity.this, notice.getNotice_id());
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.H(swipeMenuCreator);
        recyclerView.B(swipeMenuItemClickListener);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh restarts at page 0, so the next successful load clears the list instead
        // of appending to it.
        refreshLayout.l0(refreshLayout -> {
            page = 0;
            tvSeedCount.setVisibility(View.GONE);
            loadNotices();
        });
        // Load-more advances the page before requesting; a failed request leaves page advanced, so
        // the next load-more skips to the following page.
        refreshLayout.p0(refreshLayout -> {
            page++;
            tvSeedCount.setVisibility(View.GONE);
            loadNotices();
        });
        refreshLayout.G(true);
        refreshLayout.x(false);

        skeleton = f.g.a.c_2.b(refreshLayout)
                .j(R.layout.skeleton_notice_simple)
                .i(1000)
                .h(R.color.shimmer_color)
                .g(0)
                .l();
        loadNotices();
    }

    /**
     * Requests one page of notices using the current page value. Page 0 replaces the list, any
     * later page appends to it. The refresh or load-more indicator is finished with the matching
     * success flag.
     */
    private void loadNotices() {
        GetSystemNoticeListApi api = new GetSystemNoticeListApi();
        api.setPageIndex(page);
        api.setPageSize(pageSize);
        f.m.d.b.j(this).a(api).s(new f.m.d.k.a<HttpData<List<SystemNoticeBean>>>(this) {
            @Override
            public void N0(HttpData<List<SystemNoticeBean>> data) {
                skeleton.hide();

                if (page == 0) {
                    notices.clear();
                    refreshLayout.N(true);
                } else {
                    refreshLayout.m(true);
                }
                if (data != null && data.getMsg() != null) {
                    List<SystemNoticeBean> items = data.getMsg();
                    // Counted against the list before this page is appended, and on page 0 after
                    // it was cleared, so the figure compares the incoming items with what remains
                    // shown.
                    newCount = NoticeUtils.countUnreadNotices(
                            notices, new ArrayList<>(items));
                    // The counter is only made visible here; both refresh handlers hide it before
                    // each request, so a zero count leaves it hidden.
                    if (newCount > 0) {
                        tvSeedCount.setVisibility(View.VISIBLE);
                    }
                    tvSeedCount.setText(getContext().getString(R.string.updated_message_count_format,
                            newCount));
                    if (items != null && items.size() > 0) {
                        notices.addAll(items);
                    }
                }
                // An empty first page, or an empty response with no earlier items, shows the
                // empty-notice status with no retry action.
                if (notices == null || notices.size() == 0) {
                    showStatusWithListener(R.drawable.no_system_notice_data,
                            R.string.status_layout_no_data_go, null);
                } else {
                    clearStatusLayout();

                    adapter.s1(notices);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void t1(Exception e) {
                skeleton.hide();

                if (page == 0) {
                    refreshLayout.N(false);
                } else {
                    refreshLayout.m(false);
                }
            }
        });
    }

    /**
     * Removes the notice locally only after the server confirms the delete, then tells other
     * screens through the event bus that read state may have changed.
     */
    private void deleteNotice(SystemNoticeBean notice) {
        showDialog();
        DeleteSystemNoticeApi api = new DeleteSystemNoticeApi();
        api.setNoticeId(notice.getNotice_id());
        f.m.d.b.j(this).a(api).s(new f.m.d.k.a<HttpData>(this) {
            @Override
            public void N0(HttpData data) {
                super.N0(data);
                // Removal uses the bean instance captured at swipe time, so it matches only while
                // that same object is still in the list; a refresh that replaced the items leaves
                // the list unchanged.
                notices.remove(notice);
                if (notices.size() == 0) {
                    showStatusWithListener(R.drawable.no_system_notice_data,
                            R.string.status_layout_no_data_go, null);
                } else {

                    clearStatusLayout();

                    adapter.s1(notices);
                    adapter.notifyDataSetChanged();
                }

                c_2.f().q(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void t1(Exception e) {
                super.t1(e);
            }
        });
    }

    /**
     * Marks a notice read on the server, then flips the matching local item by id. Both the row
     * tap and the swipe action call this; the row tap opens the detail screen without waiting for
     * it.
     */
    private void markNoticeRead(SystemNoticeBean notice) {
        showDialog();
        SetSystemNoticeReadApi api = new SetSystemNoticeReadApi();
        api.setNoticeId(notice.getNotice_id());
        f.m.d.b.j(this).a(api).s(new f.m.d.k.a<HttpData>(this) {
            @Override
            public void N0(HttpData data) {
                super.N0(data);
                for (SystemNoticeBean n : notices) {
                    // Matching is by id, not by instance, so this still updates the row after a
                    // refresh has replaced the bean objects.
                    if (n.getNotice_id() == notice.getNotice_id()) {
                        n.setIs_read(1);
                        break;
                    }
                }

                adapter.s1(notices);
                adapter.notifyDataSetChanged();

                c_2.f().q(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void t1(Exception e) {
                super.t1(e);
            }
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SystemNoticeActivity.class));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showLoadingAnimation(int animationRes) {
        StatusViewHelper.showLoadingAnimation(this, animationRes);
    }

    @Override
    public void showContent() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showErrorState() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable icon, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, icon, text, listener);
    }

    @Override
    public void showStatusIconAndText(int icon, int textResId) {
        StatusViewHelper.showStatusResources(this, icon, textResId);
    }

    @Override
    public void showStatusWithListener(int icon, int textResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, icon, textResId, listener);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
