/*
 * Lists channel notices page by page with pull-to-refresh and load-more, and lets the user open,
 * delete or mark them read. pageIndex and the notices list are shared by every request: refresh
 * resets the page to 0 and replaces the list, load-more appends the next page, and a failed
 * load-more steps the page back. Each successful read or delete posts SET_NOTICE_READ_UPDATE on
 * EventBus, and this screen reloads from page 0 when that event arrives while it is not resumed.
 * The status layout shows an empty state whenever the list is empty.
 */
package com.alneto.app.ui.activity.notice;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelNoticeListApi;
import com.alneto.app.http.api.DeleteChannelNoticeApi;
import com.alneto.app.http.api.SetChannelNoticeAllDeleteApi;
import com.alneto.app.http.api.SetChannelNoticeAllReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelNoticeBean;
import com.alneto.app.http.response.SetChannelNoticeReadApi;
import com.alneto.app.ui.activity.channel.ChannelDetailInfoByIdActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.notice.ChannelNoticeAdapter;
import com.alneto.app.ui.dialog.MenuDialog;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.widget.StatusLayout;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;

/**
 * 频道通知：别人分享/点赞/加入我的频道等。点击标为已读并打开对应频道，长按删除一条；
 * 标题栏右侧菜单：全部已读、全部删除。
 */
public class ChannelNoticeActivity extends AppActivity implements StatusHost {

    /**
     * Page length; a page shorter than this is taken as the last one, which turns load-more off.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Given to the adapter and changed in place by every request, so the positions in the click
     * callbacks index this list.
     */
    private final ArrayList<ChannelNoticeBean> notices = new ArrayList<>();
    private ChannelNoticeAdapter adapter;
    /**
     * Page number sent with each list request, starting at 0.
     */
    private int pageIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_notice;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        adapter = new ChannelNoticeAdapter(notices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> openNotice(position));
        // Returning true marks the long press as handled.
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
            confirmDelete(notices.get(position));
            return true;
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh always restarts at page 0, which makes the success handler clear the
                // list before adding.
                pageIndex = 0;
                loadNotices();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more advances the page before the request, and onFail steps it back if the
                // request fails.
                pageIndex++;
                loadNotices();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        // First load, with pageIndex still 0.
        loadNotices();
    }

    private void loadNotices() {
        EasyHttp.post(this)
                .api(new ChannelNoticeListApi().setPageIndex(pageIndex).setPageSize(PAGE_SIZE))
                .request(new HttpCallback<HttpData<List<ChannelNoticeBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelNoticeBean>> result) {
                        super.onSucceed(result);
                        // Both refresh and load-more are ended because this callback cannot tell
                        // which one started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        List<ChannelNoticeBean> items = result == null ? null : result.getMsg();
                        // Page 0 replaces the list and later pages append; for example, a refresh
                        // that returns 20 items clears the list and refills it with those 20.
                        if (pageIndex == 0) {
                            notices.clear();
                        }
                        if (items != null) {
                            notices.addAll(items);
                        }
                        // Load-more stays on only when a full page came back: 20 items keeps it
                        // on, while 7 items or a null list turns it off.
                        refreshLayout.setEnableLoadMore(items != null && items.size() >= PAGE_SIZE);
                        adapter.notifyDataSetChanged();
                        showListState();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Steps back past the failed page so the next load-more asks for it again;
                        // a failed page 0 stays at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }
                });
    }

    private void showListState() {
        if (notices.isEmpty()) {
            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.notice_empty);
        } else {
            clearStatusLayout();
        }
    }

    /**
     * Marks the notice read, then opens what it is about: a shared channel message opens that
     * message in the channel; a join opens the channel's detail with the new member highlighted;
     * a share or like of my channel opens the channel.
     */
    private void openNotice(int position) {
        ChannelNoticeBean notice = notices.get(position);
        // Only an unread notice sends the read request, and the target screen opens without
        // waiting for that request to finish.
        if (notice.getIs_read() != 1) {
            EasyHttp.post(this)
                    .api(new SetChannelNoticeReadApi().setNoticeId(notice.getNotice_id()))
                    .request(new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // On success the notice is flagged read locally and only its row is
                            // redrawn; other screens are then told through SET_NOTICE_READ_UPDATE.
                            notice.setIs_read(1);
                            adapter.notifyItemChanged(position);
                            EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                        }
                    });
        }
        // Type 1 opens the post with both the channel and post ids, types 2 and 3 open the
        // channel, and every other type opens the channel detail with the notice's user name and
        // true.
        if (notice.getType() == 1) {
            // startWithPost stores its first argument under "channelId" and the second under
            // "channelPostId".
            ChannelDiscussDetailActivity.startWithPost(this, notice.getChannel_id(), notice.getChannel_post_id());
        } else if (notice.getType() == 2 || notice.getType() == 3) {
            ChannelDiscussDetailActivity.start(this, notice.getChannel_id());
        } else {
            ChannelDetailInfoByIdActivity.startFromNotice(this, notice.getChannel_id(), notice.getUser_name(), true);
        }
    }

    private void confirmDelete(ChannelNoticeBean notice) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_delete_notice)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(dialog -> {
                    showDialog();
                    EasyHttp.post(this)
                            .api(new DeleteChannelNoticeApi().setNoticeId(notice.getNotice_id()))
                            .request(new HttpCallback<HttpData<Void>>(this) {
                                @Override
                                public void onSucceed(HttpData<Void> result) {
                                    super.onSucceed(result);
                                    // The notice is removed by object rather than by position, so
                                    // the right item goes even if the list changed while the
                                    // dialog was open.
                                    notices.remove(notice);
                                    adapter.notifyDataSetChanged();
                                    showListState();
                                    EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                                }
                            });
                })
                .show();
    }

    /**
     * 标题栏右侧：全部已读 / 全部删除
     */
    @Override
    public void onRightClick(View view) {
        new MenuDialog.Builder(this)
                .setGravity(Gravity.BOTTOM)
                .setList(Arrays.asList(getString(R.string.notice_all_read), getString(R.string.notice_all_delete)))
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String data) {
                        // Position 0 is the first menu entry, all read; any other position is all
                        // delete.
                        if (position == 0) {
                            readAll();
                        } else {
                            // deleteAll asks for confirmation first, while readAll sends its
                            // request at once.
                            deleteAll();
                        }
                    }
                })
                .show();
    }

    private void readAll() {
        showDialog();
        EasyHttp.post(this)
                .api(new SetChannelNoticeAllReadApi())
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // Every loaded item is flagged read locally without reloading the list.
                        for (ChannelNoticeBean notice : notices) {
                            notice.setIs_read(1);
                        }
                        adapter.notifyDataSetChanged();
                        toast(R.string.notice_all_read_done);
                        EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                    }
                });
    }

    private void deleteAll() {
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.confirm_delete_all_notice)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(dialog -> {
                    showDialog();
                    EasyHttp.post(this)
                            .api(new SetChannelNoticeAllDeleteApi())
                            .request(new HttpCallback<HttpData<Void>>(this) {
                                @Override
                                public void onSucceed(HttpData<Void> result) {
                                    super.onSucceed(result);
                                    // All local items are dropped and the empty state is shown
                                    // without reloading.
                                    notices.clear();
                                    adapter.notifyDataSetChanged();
                                    showListState();
                                    EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                                }
                            });
                })
                .show();
    }

    /**
     * True between onResume and onPause. It separates events this screen posts itself, which
     * arrive while it is resumed, from those sent by other screens.
     */
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // Notices read or deleted from another screen (for example "all read" in the notice
        // centre) reload the list; this screen's own posts arrive while it is resumed.
        if (event.getTag() == EventTag.SET_NOTICE_READ_UPDATE && !resumed) {
            // Restarts from the first page so the list matches the server after changes made
            // elsewhere.
            pageIndex = 0;
            loadNotices();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Provides the layout used for the empty state that showListState shows or clears.
        return statusLayout;
    }
}
