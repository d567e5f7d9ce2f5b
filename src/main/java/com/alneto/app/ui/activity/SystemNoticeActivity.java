/*
 * Lists system notices in pages of 20 in a pull-to-refresh list, lets the user swipe a row to mark
 * it read or delete it, and opens the detail screen on tap. initData builds the adapter over the
 * shared notices list, wires refresh and load-more to the page counter, shows a skeleton and
 * requests the first page. Every later change goes through loadNotices, markNoticeRead or
 * deleteNotice, each of which edits notices in place and hands that same list back to the adapter.
 * Successful read and delete requests both post a SET_NOTICE_READ_UPDATE event on the default
 * EventBus, and status views are delegated to StatusViewHelper through the StatusHost methods.
 */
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
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemNoticeActivity extends AppActivity
        implements StatusHost {

    private TitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private SwipeRecyclerView recyclerView;
    private SystemNoticeAdapter adapter;
    /**
     * Backing list shared with the adapter; loadNotices, markNoticeRead and deleteNotice all
     * change this one instance instead of replacing it, which is why swipe positions can index
     * into it directly.
     */
    private ArrayList<SystemNoticeBean> notices;

    private SkeletonScreen skeleton;

    /**
     * Zero-based page index, 0 by default, reset to 0 on refresh and raised by load-more;
     * loadNotices treats 0 as a refresh that clears the list and any other value as an append.
     */
    private int page;
    private int pageSize = 20;

    /**
     * Result of NoticeUtils.countUnreadNotices for the most recent page, written into tvSeedCount.
     */
    private int newCount = 0;

    /**
     * Banner for newCount; hidden at the start of every refresh or load-more and made visible
     * again only when a page yields a count above zero.
     */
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

        ImmersionBar.setTitleBar(this, titleBar);
    }

    /**
     * Builds the same two right-side swipe items for every row, each 100dp wide and full row
     * height; the order of the addMenuItem calls fixes the positions that
     * swipeMenuItemClickListener checks.
     */
    public SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        int width = UIUtil.dip2px(this, 100);

        SwipeMenuItem read = new SwipeMenuItem(this);
        read.setText(R.string.set_read);
        read.setBackgroundColor(getResources().getColor(R.color.common_primary_color));
        read.setTextColor(getResources().getColor(R.color.white));
        read.setTextSize(14);
        read.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        read.setWidth(width);

        SwipeMenuItem delete = new SwipeMenuItem(this);
        delete.setText(R.string.delete);
        delete.setBackgroundColor(getResources().getColor(R.color.color_F14C1F));
        delete.setTextColor(getResources().getColor(R.color.white));
        delete.setTextSize(14);
        delete.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        delete.setWidth(width);

        swipeRightMenu.addMenuItem(read);
        swipeRightMenu.addMenuItem(delete);
    };

    public OnItemMenuClickListener swipeMenuItemClickListener = (menuBridge, adapterPosition) -> {
        // Closes the swipe menu first so the row slides back before the request runs.
        menuBridge.closeMenu();
        menuBridge.getDirection();

        // 菜单按添加顺序：0 设为已读，1 删除
        int direction = menuBridge.getPosition();
        if (direction == 0) {
            // adapterPosition indexes notices directly, which lines up because the adapter was
            // given this same list.
            markNoticeRead(notices.get(adapterPosition));
        } else if (direction == 1) {
            deleteNotice(notices.get(adapterPosition));
        }
    };

    @Override
    public void initData() {
        notices = new ArrayList<>();
        adapter = new SystemNoticeAdapter(notices);
        // A tap both sends the read request and opens the detail screen; the request is
        // asynchronous, so the detail screen opens without waiting for it.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SystemNoticeBean notice = (SystemNoticeBean) adapter1.getItem(position);
            if (notice == null)
                return;
            markNoticeRead(notice);
            SystemNoticeDetailActivity.start(SystemNoticeActivity.this, notice.getNotice_id());
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        recyclerView.setAdapter(adapter);

        // Refresh restarts at page 0, which makes loadNotices clear the list on success.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            tvSeedCount.setVisibility(View.GONE);
            loadNotices();
        });
        // Load-more advances the page before requesting; a failed request steps page back, so
        // the next load-more asks for the same page again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            tvSeedCount.setVisibility(View.GONE);
            loadNotices();
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull at the bottom, not merely because the list has
        // been scrolled there.
        refreshLayout.setEnableAutoLoadMore(false);

        // Placeholder over the refresh layout until the first response; the success and failure
        // callbacks of loadNotices both hide it.
        skeleton = com.ethanhua.skeleton.Skeleton.bind(refreshLayout)
                .load(R.layout.skeleton_notice_simple)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show();
        loadNotices();
    }

    /**
     * Requests the current page with pageSize items; on success page 0 replaces the list and later
     * pages append, then either the no-data status or the list is shown from the merged result.
     */
    private void loadNotices() {
        GetSystemNoticeListApi api = new GetSystemNoticeListApi();
        api.setPageIndex(page);
        api.setPageSize(pageSize);
        com.hjq.http.EasyHttp.post(this).api(api).request(new com.hjq.http.listener.HttpCallback<HttpData<List<SystemNoticeBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<SystemNoticeBean>> data) {
                skeleton.hide();

                // Page 0 empties the list before the new items are counted and added, so a refresh
                // shows only the fresh page; for example, with 40 notices loaded, a refresh
                // returning 20 leaves 20.
                if (page == 0) {
                    notices.clear();
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                if (data != null && data.getMsg() != null) {
                    List<SystemNoticeBean> items = data.getMsg();
                    // The count is taken before this page is appended, comparing the current list
                    // (already emptied on page 0) against a copy of the new items.
                    newCount = NoticeUtils.countUnreadNotices(
                            notices, new ArrayList<>(items));
                    if (newCount > 0) {
                        tvSeedCount.setVisibility(View.VISIBLE);
                    }
                    // The text is set even when the count is 0; visibility is left as it was, so
                    // it stays hidden if the refresh or load-more listener hid it.
                    tvSeedCount.setText(getContext().getString(R.string.updated_message_count_format,
                            newCount));
                    if (items != null && items.size() > 0) {
                        notices.addAll(items);
                    }
                }
                // An empty merged list shows the no-data status with no retry action; otherwise
                // the status layer is cleared and the whole list is redrawn.
                if (notices == null || notices.size() == 0) {
                    showStatusWithListener(R.drawable.no_system_notice_data,
                            R.string.status_layout_no_data_go, null);
                } else {
                    clearStatusLayout();

                    adapter.setList(notices);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
                skeleton.hide();

                // On failure the list, banner and status layer stay as they were; only the
                // matching indicator is closed as unsuccessful.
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
     * Deletes one notice on the server after showing the dialog, then removes it locally with
     * List.remove (by equality) and redraws; on failure only the superclass handler runs and the
     * list is unchanged.
     */
    private void deleteNotice(SystemNoticeBean notice) {
        showDialog();
        DeleteSystemNoticeApi api = new DeleteSystemNoticeApi();
        api.setNoticeId(notice.getNotice_id());
        com.hjq.http.EasyHttp.post(this).api(api).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                notices.remove(notice);
                // Deleting the last notice switches to the same no-data status as an empty load.
                if (notices.size() == 0) {
                    showStatusWithListener(R.drawable.no_system_notice_data,
                            R.string.status_layout_no_data_go, null);
                } else {

                    clearStatusLayout();

                    adapter.setList(notices);
                    adapter.notifyDataSetChanged();
                }

                EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Marks a notice read on the server; on success sets is_read to 1 on the first listed notice
     * with the same id, redraws the whole list and posts the update event. If no listed notice
     * matches, only the redraw and the event happen.
     */
    private void markNoticeRead(SystemNoticeBean notice) {
        showDialog();
        SetSystemNoticeReadApi api = new SetSystemNoticeReadApi();
        api.setNoticeId(notice.getNotice_id());
        com.hjq.http.EasyHttp.post(this).api(api).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData data) {
                super.onSucceed(data);
                for (SystemNoticeBean n : notices) {
                    if (n.getNotice_id() == notice.getNotice_id()) {
                        n.setIs_read(1);
                        break;
                    }
                }

                adapter.setList(notices);
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Opens this screen with no extras.
     */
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
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable icon, CharSequence text, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, icon, text, listener);
    }

    @Override
    public void showStatusIconAndText(int icon, int textResId) {
        StatusViewHelper.showStatusIconAndText(this, icon, textResId);
    }

    @Override
    public void showStatusWithListener(int icon, int textResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, icon, textResId, listener);
    }

    /**
     * Shows the network-error state through StatusViewHelper, attaching the given retry listener.
     */
    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
}
