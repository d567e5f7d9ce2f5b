package com.alneto.app.ui.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetChannelUnreadCountApi;
import com.alneto.app.http.api.GetNoticeUnreadApi;
import com.alneto.app.http.api.GetSystemUnreadCountApi;
import com.alneto.app.http.api.OfficialNoticeListApi;
import com.alneto.app.http.api.SetNoticeAllReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.NoticeUnreadBean;
import com.alneto.app.http.response.OfficialNoticeBean;
import com.alneto.app.http.response.SpecialBean;
import com.alneto.app.ui.activity.SpecialDetailActivity;
import com.alneto.app.ui.activity.SystemNoticeActivity;
import com.alneto.app.ui.adapter.notice.OfficialNoticeAdapter;
import com.alneto.app.widget.StatusLayout;
import com.hjq.bar.TitleBar;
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
import java.util.List;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;

/**
 * 消息通知中心：系统通知与频道通知的入口（带未读数），下方分页展示官方推送；标题栏右侧“全部已读”。
 * Opened from the notice bell of the square, explore and chat tabs and from a type-4 push.
 */
public class NoticeListActivity extends AppActivity implements StatusHost {

    private static final int PAGE_SIZE = 20;

    private TitleBar titleBar;
    private View systemNoticeLayout;
    private TextView systemUnreadView;
    private View channelNoticeLayout;
    private TextView channelUnreadView;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    private final ArrayList<OfficialNoticeBean> notices = new ArrayList<>();
    private OfficialNoticeAdapter adapter;
    private int pageIndex = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NoticeListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        systemNoticeLayout = findViewById(R.id.v_system_notice);
        systemUnreadView = findViewById(R.id.tv_system_unread);
        channelNoticeLayout = findViewById(R.id.v_channel_notice);
        channelUnreadView = findViewById(R.id.tv_channel_unread);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        setOnClickListener(systemNoticeLayout, channelNoticeLayout);
    }

    @Override
    public void initData() {
        adapter = new OfficialNoticeAdapter(notices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // An official push opens the special (topic) it announces.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            OfficialNoticeBean notice = notices.get(position);
            if (notice.getSpecial_id() <= 0) {
                return;
            }
            SpecialBean special = new SpecialBean();
            special.setSpecial_id(notice.getSpecial_id());
            special.setTitle(notice.getTitle());
            special.setDescription(notice.getDescription());
            special.setBg_img_url(notice.getImg_url());
            SpecialDetailActivity.start(this, special);
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                pageIndex = 0;
                loadUnreadCounts();
                loadOfficialNotices();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                pageIndex++;
                loadOfficialNotices();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        loadUnreadCounts();
        loadOfficialNotices();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == systemNoticeLayout) {
            SystemNoticeActivity.start(this);
        } else if (view == channelNoticeLayout) {
            startActivity(ChannelNoticeActivity.class);
        }
    }

    /**
     * 标题栏右侧：全部已读
     */
    @Override
    public void onRightClick(View view) {
        showDialog();
        EasyHttp.post(this)
                .api(new SetNoticeAllReadApi())
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        toast(R.string.notice_all_read_done);
                        pageIndex = 0;
                        loadOfficialNotices();
                        loadUnreadCounts();
                        EventBus.getDefault().post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
                    }
                });
    }

    /**
     * Reads the system and channel unread counts for the two entries, and the overall count that
     * the tabs show as their notice dot (posted as GET_UNREAD_NOTICE).
     */
    private void loadUnreadCounts() {
        EasyHttp.post(this)
                .api(new GetSystemUnreadCountApi())
                .request(new HttpCallback<HttpData<Integer>>(null) {
                    @Override
                    public void onSucceed(HttpData<Integer> result) {
                        showUnread(systemUnreadView, result == null ? null : result.getMsg());
                    }
                });
        EasyHttp.post(this)
                .api(new GetChannelUnreadCountApi())
                .request(new HttpCallback<HttpData<Integer>>(null) {
                    @Override
                    public void onSucceed(HttpData<Integer> result) {
                        showUnread(channelUnreadView, result == null ? null : result.getMsg());
                    }
                });
        EasyHttp.post(this)
                .api(new GetNoticeUnreadApi())
                .request(new HttpCallback<HttpData<NoticeUnreadBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<NoticeUnreadBean> result) {
                        if (result != null && result.getMsg() != null) {
                            EventBus.getDefault().post(new Event<>(EventTag.GET_UNREAD_NOTICE, result.getMsg()));
                        }
                    }
                });
    }

    private static void showUnread(TextView view, Integer count) {
        if (count == null || count <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    private void loadOfficialNotices() {
        EasyHttp.post(this)
                .api(new OfficialNoticeListApi().setPageIndex(pageIndex).setPageSize(PAGE_SIZE))
                .request(new HttpCallback<HttpData<List<OfficialNoticeBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<OfficialNoticeBean>> result) {
                        super.onSucceed(result);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        List<OfficialNoticeBean> items = result == null ? null : result.getMsg();
                        if (pageIndex == 0) {
                            notices.clear();
                        }
                        if (items != null) {
                            notices.addAll(items);
                        }
                        refreshLayout.setEnableLoadMore(items != null && items.size() >= PAGE_SIZE);
                        adapter.notifyDataSetChanged();
                        if (notices.isEmpty()) {
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.notice_empty);
                        } else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // A notice screen reports that something was read: refresh the entry counts.
        if (event.getTag() == EventTag.SET_NOTICE_READ_UPDATE) {
            loadUnreadCounts();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
