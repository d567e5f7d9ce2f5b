package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.core.app.action.StatusAction;
import base.core.app.util.event.EventMessage;
import base.core.app.util.event.EventTag;
import b.g.a.c.a.s.g_2;
import b.k.a.i_2;
import b.m.d.b_2;
import b.m.d.k.a_2;
import b.r.a.a.c.a.f_2;
import b.r.a.a.c.d.e_2;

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

import i.c.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing notices about users who joined a community. Pages load through the refresh
 * layout, and tapping a row opens that user's homepage and marks the notice read.
 */
public class JoinedCommunityNoticeActivity extends AppActivity implements StatusAction {
  // UI
  private TitleBar titleBar;
  private SmartRefreshLayout refreshLayout;
  private StatusLayout statusLayout;
  private RecyclerView recyclerView;

  private ArrayList<JoinedCommunityNoticeBean> noticeList;
  private JoinedCommunityNoticeAdapter adapter;

  /**
   * Zero-based page number. Pull-down resets it to 0, and each load-more adds one before the
   * request is sent.
   */
  private int pageIndex;
  private int pageSize = 20;

  @Override public int getLayoutId() {
    return R.layout.activity_joined_community_notice;
  }

  @Override public void initView() {
    titleBar = findViewById(R.id.title_bar);
    refreshLayout = findViewById(R.id.smart_refresh);
    statusLayout = findViewById(R.id.status_layout);
    recyclerView = findViewById(R.id.recycler_view);

    i_2.e2(this, titleBar);
  }

  @Override public void initData() {
    // 通知列表
    noticeList = new ArrayList<>();
    // 通知适配器
    adapter = new JoinedCommunityNoticeAdapter(noticeList);
    // 添加通知点击事件
    adapter.h(new g_2() {
      @Override public void a(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        JoinedCommunityNoticeBean notice =
            (JoinedCommunityNoticeBean) adapter.getItem(position);
        if (notice == null) {
          return;
        }
        // 跳转个人主页
        PersonalHomepageActivity.start(JoinedCommunityNoticeActivity.this, notice.getJoin_user_id());
        // The homepage is opened first. Marking the notice read happens in the background and
        // updates the row only if the server call succeeds.
        markNoticeRead(notice.getNotice_join_community_id());
      }
    });

    // 设置线性布局管理
    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
    // 下拉刷新
    refreshLayout.p0(new b.r.a.a.c.d.g_2() {

      @Override public void j(@NonNull f_2 refreshLayout) {
        pageIndex = 0;
        requestNotices();
      }
    });
    // 上拉加载更多
    refreshLayout.w0(new e_2() {
      @Override public void o(@NonNull f_2 refreshLayout) {
        pageIndex++;
        requestNotices();
      }
    });
    refreshLayout.b0(true);
    refreshLayout.P(false);

    // Starts an automatic refresh on open. This triggers the pull-down callback, which loads page
    // 0.
    refreshLayout.w();
  }

  /**
   * 请求通知列表
   */
  private void requestNotices() {
    b_2.j(this)
        .a(new GetJoinedCommunityNoticeListApi().setPageIndex(pageIndex)
            .setPageSize(pageSize))
        .s(new a_2<HttpData<List<JoinedCommunityNoticeBean>>>(this) {
          @Override
          public void t(HttpData<List<JoinedCommunityNoticeBean>> result) {
            // A page index of 0 means this result comes from a refresh, so the old rows are
            // dropped before the new ones are appended. Any later page is appended to what is
            // already shown.
            if (pageIndex == 0) {
              noticeList.clear();
              refreshLayout.l(true);
            } else {
              refreshLayout.A(true);
            }
            // A null result, null data or empty page adds nothing. The list is still rebound, so a
            // refresh that returns nothing ends up showing the empty state.
            if (result != null && result.getData() != null) {
              List<JoinedCommunityNoticeBean> beans =
                  result.getData();
              if (beans != null && beans.size() > 0) {
                noticeList.addAll(beans);
              }
            }
            // The adapter is handed the same list object it was built with, and the full notify
            // then redraws every row.
            adapter.o1(noticeList);
            adapter.notifyDataSetChanged();
            if (noticeList == null || noticeList.size() == 0) {
              showEmpty();
            } else {
              showContent();
            }
          }

          @Override
          public void i0(Exception e) {
            // On failure only the refresh or load-more animation is closed, and pageIndex keeps
            // its incremented value. After a failed load-more, the next attempt asks for the page
            // after the one that failed.
            if (pageIndex == 0) {
              refreshLayout.l(false);
            } else {
              refreshLayout.A(false);
            }
          }
        });
  }

  /**
   * 设置已读
   */
  private void markNoticeRead(int id) {
    b_2.j(this)
        .a(new SetJoinCommunityNoticeReadApi().setNoticeJoinCommunityId(id))
        .s(new a_2<HttpData>(this) {
          @Override public void t(HttpData result) {
            super.t(result);
            // 设置已读
            for (JoinedCommunityNoticeBean notice : noticeList) {
              if (id == notice.getNotice_join_community_id()) {
                notice.setIs_read(1);
                break;
              }
            }
            adapter.notifyDataSetChanged();
            // 更新
            c_2.f()
                .q(new EventMessage<>(EventTag.SET_NOTICE_READ_UPDATE));
          }

          @Override public void i0(Exception e) {
            super.i0(e);
          }
        });
  }

  @Override public StatusLayout getStatusLayout() {
    return statusLayout;
  }

  @Override
  public void setOnRetryListener(StatusLayout.OnRetryListener onRetryListener) {
    StatusAction.super.setOnRetryListener(onRetryListener);
  }

  @Override public void showStatusWithRes(int iconRes, int textRes,
      StatusLayout.OnRetryListener onRetryListener) {
    StatusAction.super.showStatusWithRes(iconRes, textRes, onRetryListener);
  }

  @Override public void showLoading() {
    StatusAction.super.showLoading();
  }

  @Override public void showStatusRes(int textRes) {
    StatusAction.super.showStatusRes(textRes);
  }

  @Override public void setStatusMargin(int leftMargin, int topMargin) {
    StatusAction.super.setStatusMargin(leftMargin, topMargin);
  }

  @Override public void showContent() {
    StatusAction.super.showContent();
  }

  @Override public void showEmpty() {
    StatusAction.super.showEmpty();
  }

  @Override public void showLayout(Drawable drawable, CharSequence hint,
      StatusLayout.OnRetryListener listener) {
    StatusAction.super.showLayout(drawable, hint, listener);
  }
}
