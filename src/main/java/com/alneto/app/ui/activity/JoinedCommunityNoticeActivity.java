/*
 * Shows a paged list of join-community notices that the user can refresh and page through, opening
 * the joining user's homepage on tap. Pull-to-refresh sets pageIndex to 0 and load-more increments
 * it. Both then call requestNotices, whose callback either replaces or appends to noticeList, the
 * list the adapter was built with, and switches the status layout between empty and cleared. A tap
 * also calls markNoticeRead, which on success flags the matching entry read, redraws the list and
 * posts a SET_NOTICE_READ_UPDATE event on the default EventBus. The StatusHost overrides only
 * forward to the interface's default methods.
 */
package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetJoinedCommunityNoticeListApi;
import com.alneto.app.http.api.SetJoinCommunityNoticeReadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.JoinedCommunityNoticeBean;
import com.alneto.app.ui.adapter.JoinedCommunityNoticeAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JoinedCommunityNoticeActivity extends AppActivity implements StatusHost {
  // UI
  private TitleBar titleBar;
  private SmartRefreshLayout refreshLayout;
  private StatusLayout statusLayout;
  private RecyclerView recyclerView;

  private ArrayList<JoinedCommunityNoticeBean> noticeList;
  private JoinedCommunityNoticeAdapter adapter;

  /**
   * Zero-based page number sent with each request; 0 means the response replaces the list, and any
   * higher value means it is appended. Example: after two load-mores it is 2, and a
   * pull-to-refresh sets it back to 0.
   */
  private int pageIndex;
  /**
   * Fixed page size sent with every list request.
   */
  private int pageSize = 20;

  @Override public int getLayoutId() {
    return R.layout.activity_joined_community_notice;
  }

  @Override public void initView() {
    titleBar = findViewById(R.id.title_bar);
    refreshLayout = findViewById(R.id.smart_refresh);
    statusLayout = findViewById(R.id.status_layout);
    recyclerView = findViewById(R.id.recycler_view);

    ImmersionBar.setTitleBar(this, titleBar);
  }

  @Override public void initData() {
    // 通知列表
    noticeList = new ArrayList<>();
    // 通知适配器
    adapter = new JoinedCommunityNoticeAdapter(noticeList);
    // 添加通知点击事件
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        JoinedCommunityNoticeBean notice =
            (JoinedCommunityNoticeBean) adapter.getItem(position);
        // A position with no item is ignored, so neither the homepage nor the read request is
        // started.
        if (notice == null) {
          return;
        }
        // 跳转个人主页
        PersonalHomepageActivity.start(JoinedCommunityNoticeActivity.this, notice.getJoin_user_id());
        // The read request is sent right after the homepage is opened, and the notice is flagged
        // read locally only once the server call succeeds.
        markNoticeRead(notice.getNotice_join_community_id());
      }
    });

    // 设置线性布局管理
    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
    // 下拉刷新
    refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {

      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before requesting so the success callback clears the old entries and finishes the
        // refresh animation rather than the load-more one.
        pageIndex = 0;
        requestNotices();
      }
    });
    // 上拉加载更多
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request so the callback treats the result as a page to append.
        pageIndex++;
        requestNotices();
      }
    });
    refreshLayout.setEnableLoadMore(true);
    // Load-more is allowed but does not start by itself on reaching the bottom; the user has to
    // pull up.
    refreshLayout.setEnableAutoLoadMore(false);

    // Runs the refresh listener once on open, so the first page is loaded through the same path as
    // a manual refresh.
    refreshLayout.autoRefresh();
  }

  /**
   * 请求通知列表
   */
  private void requestNotices() {
    EasyHttp.post(this)
        .api(new GetJoinedCommunityNoticeListApi().setPageIndex(pageIndex)
            .setPageSize(pageSize))
        .request(new HttpCallback<HttpData<List<JoinedCommunityNoticeBean>>>(this) {
          @Override
          public void onSucceed(HttpData<List<JoinedCommunityNoticeBean>> result) {
            // The field is read when the response arrives, so its value at that moment decides
            // which animation to close and whether to start from an empty list.
            if (pageIndex == 0) {
              noticeList.clear();
              refreshLayout.finishRefresh(true);
            } else {
              refreshLayout.finishLoadMore(true);
            }
            if (result != null && result.getData() != null) {
              List<JoinedCommunityNoticeBean> beans =
                  result.getData();
              // A null or empty page adds nothing, and pageIndex keeps its advanced value.
              if (beans != null && beans.size() > 0) {
                noticeList.addAll(beans);
              }
            }
            // Redraws with the combined list. If it has no entries, for example after a refresh
            // that returned no data, the empty status is shown instead.
            adapter.setList(noticeList);
            adapter.notifyDataSetChanged();
            if (noticeList == null || noticeList.size() == 0) {
              showEmpty();
            } else {
              clearStatusLayout();
            }
          }

          @Override
          public void onFail(Exception e) {
            // On failure the refresh or load-more animation is closed, and a failed load-more
            // steps pageIndex back. After a failed load-more, the next attempt asks for the same
            // page again.
            if (pageIndex == 0) {
              refreshLayout.finishRefresh(false);
            } else {
              pageIndex--;
              refreshLayout.finishLoadMore(false);
            }
          }
        });
  }

  /**
   * 设置已读
   */
  private void markNoticeRead(int id) {
    EasyHttp.post(this)
        .api(new SetJoinCommunityNoticeReadApi().setNoticeJoinCommunityId(id))
        .request(new HttpCallback<HttpData>(this) {
          @Override public void onSucceed(HttpData result) {
            super.onSucceed(result);
            // 设置已读
            for (JoinedCommunityNoticeBean notice : noticeList) {
              // Ids are compared as ints and the loop stops at the first match, so only one entry
              // is flagged even if the id repeats.
              if (id == notice.getNotice_join_community_id()) {
                notice.setIs_read(1);
                break;
              }
            }
            adapter.notifyDataSetChanged();
            // 更新
            EventBus.getDefault()
                .post(new Event<>(EventTag.SET_NOTICE_READ_UPDATE));
          }

          @Override public void onFail(Exception e) {
            super.onFail(e);
          }
        });
  }

  /**
   * Supplies the StatusLayout for the StatusHost contract; it is null until initView has run.
   */
  @Override public StatusLayout getStatusLayout() {
    return statusLayout;
  }

  @Override
  public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
    StatusHost.super.setRetryListener(onRetryListener);
  }

  @Override public void showStatusWithListener(int iconRes, int textRes,
      StatusLayout.OnRetryListener onRetryListener) {
    StatusHost.super.showStatusWithListener(iconRes, textRes, onRetryListener);
  }

  @Override public void showLoading() {
    StatusHost.super.showLoading();
  }

  @Override public void showLoadingAnimation(int textRes) {
    StatusHost.super.showLoadingAnimation(textRes);
  }

  @Override public void showStatusIconAndText(int iconId, int stringId) {
    StatusHost.super.showStatusIconAndText(iconId, stringId);
  }

  @Override public void clearStatusLayout() {
    StatusHost.super.clearStatusLayout();
  }

  @Override public void showEmpty() {
    StatusHost.super.showEmpty();
  }

  @Override public void showCustomStatus(Drawable drawable, CharSequence hint,
      StatusLayout.OnRetryListener listener) {
    StatusHost.super.showCustomStatus(drawable, hint, listener);
  }
}
