/*
 * Shows the user's friend requests as a pull-to-refresh list, loading them page by page over HTTP
 * into requestList, which also backs the adapter. A refresh resets pageIndex to 0 and replaces the
 * list, while a load-more bumps pageIndex and appends the next page. Tapping a pending request's
 * status sends an accept, and tapping the row opens either the handling screen or the friend's
 * homepage. Incoming HANDLE_REQUEST_SUCCESS events patch matching rows in place, and
 * SEND_REQUEST_SUCCESS reloads from page 0. Empty and error views go through StatusViewHelper,
 * using the StatusHost methods at the end.
 */
package com.alneto.app.ui.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;




import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetFriendRequestApi;
import com.alneto.app.http.api.HandleFriendRequestApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.FriendRequestBean;
import com.alneto.app.ui.activity.HandleFriendRequestActivity;
import com.alneto.app.ui.activity.PartnerActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.adapter.FriendRequestAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements StatusHost so StatusViewHelper can drive statusLayout through the small delegating
 * methods at the bottom.
 */
public class PartnerApplicationFragment extends AppFragment<PartnerActivity> implements StatusHost {

  private SmartRefreshLayout refreshLayout;

  private StatusLayout statusLayout;

  private RecyclerView recyclerView;

  private FriendRequestAdapter adapter;
  /**
   * This is the same list instance the adapter is built with, so clearing or appending here
   * changes what the adapter shows once it is notified.
   */
  private ArrayList<FriendRequestBean> requestList;

  /**
   * Zero-based page number. Both result callbacks read 0 as "this was a refresh" and any other
   * value as "this was a load-more".
   */
  private int pageIndex;

  /**
   * Sent with every page request. Each load asks the server for up to 100 requests.
   */
  private int pageSize = 100;

  public static PartnerApplicationFragment newInstance() {
    return new PartnerApplicationFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_partner_application;
  }

  @Override
  public void showEmpty() {
    StatusViewHelper.showNoData(this);
  }

  @Override
  public void initData() {

    requestList = new ArrayList<>();
    adapter = new FriendRequestAdapter(requestList);
    // Registering this view id routes taps on the status view to the child click listener below,
    // apart from taps on the rest of the row.
    adapter.addChildClickViewIds(R.id.tv_request_status);
    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        FriendRequestBean friendRequestBean = (FriendRequestBean) adapter.getItem(position);
        if (friendRequestBean == null) {
          return;
        }
        // Accept a pending request that may still be answered
        if (1 == friendRequestBean.getState() && 1 == friendRequestBean
            .getCan_set_state()) {
          handleRequest(friendRequestBean, 2);
        }
      }
    });
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        FriendRequestBean friendRequestBean = (FriendRequestBean) adapter.getItem(position);
        if (friendRequestBean == null) {
          return;
        }
        // A row in state 1 with can_set_state 1 opens HandleFriendRequestActivity, with the bean
        // under the "friend_request_bean" extra. A row in state 1 that cannot be set does nothing,
        // and any other state opens the homepage for friend_user_id.
        if (1 == friendRequestBean.getState()) {
          if (1 == friendRequestBean.getCan_set_state()) {
            Intent intent = new Intent();
            intent.setClass(getAttachActivity(), HandleFriendRequestActivity.class);
            intent.putExtra("friend_request_bean", friendRequestBean);
            startActivity(intent);
          }
        } else {
          PersonalHomepageActivity.start(getAttachActivity(), friendRequestBean.getFriend_user_id());
        }
      }
    });
    LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes onSucceed clear requestList before adding, so the first page
        // replaces the old contents.
        pageIndex = 0;
        loadFriendRequests();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The index is bumped before the request is sent, and onFail rolls it back.
        pageIndex++;
        loadFriendRequests();
      }
    });
    refreshLayout.setEnableLoadMore(true);
    // Turned off so the next page loads only on an explicit pull-up, not when the list reaches the
    // bottom.
    refreshLayout.setEnableAutoLoadMore(false);
    // Triggers onRefresh, which performs the first load.
    refreshLayout.autoRefresh();
  }

  @Override
  public void initView() {
    // initData uses all three views, so they must be looked up before it runs.
    refreshLayout = findViewById(R.id.smart_refresh);
    statusLayout = findViewById(R.id.status_layout);
    recyclerView = findViewById(R.id.recycler_view);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventBusProcess(Event message) {
    // Any other tag falls through the switch and is ignored.
    switch (message.getTag()) {
      case HANDLE_REQUEST_SUCCESS:
        FriendRequestBean friendRequestBean = (FriendRequestBean) message.getData();
        if (friendRequestBean != null) {
          // Matches by friend_id and updates every matching row, not just the first. The adapter
          // is notified even when the event carries no bean.
          for (FriendRequestBean bean : requestList) {
            if (friendRequestBean.getFriend_id() == bean.getFriend_id()) {
              bean.setCan_set_state(friendRequestBean.getCan_set_state());
              bean.setState(friendRequestBean.getState());
            }
          }
        }
        adapter.notifyDataSetChanged();
        break;
      case SEND_REQUEST_SUCCESS:
        // A newly sent request reloads the list from page 0.
        refreshLayout.autoRefresh();
        break;
    }
  }

  private void loadFriendRequests() {
    GetFriendRequestApi getFriendRequestsApi = new GetFriendRequestApi();
    getFriendRequestsApi.setPageIndex(pageIndex).setPageSize(pageSize);
    EasyHttp.post(this).api(getFriendRequestsApi).request(new HttpCallback<HttpData<List<FriendRequestBean>>>(this) {

      @Override
      public void onSucceed(HttpData<List<FriendRequestBean>> result) {
        // Ends whichever gesture started this load, chosen by pageIndex.
        if (pageIndex == 0) {
          refreshLayout.finishRefresh(true);
        } else {
          refreshLayout.finishLoadMore(true);
        }
        if (result != null && result.getData() != null) {
          List<FriendRequestBean> friendDataList = result.getData();
          // A missing or empty page leaves requestList as it was, even on a refresh.
          if (friendDataList != null && friendDataList.size() > 0) {
            if (pageIndex == 0) {
              requestList.clear();
            }
            requestList.addAll(friendDataList);
          }
        }
        if (requestList == null || requestList.size() == 0) {
          // The no-data message and icon are set after showEmpty, which shows the no-data status.
          showEmpty();
          statusLayout.setMessageRes(R.string.no_friend_request);
          statusLayout.setIconRes(R.drawable.no_request_data);
        } else {
          clearStatusLayout();
          // The adapter is handed its own backing list and then redrawn so that appended or
          // changed rows appear.
          adapter.setList(requestList);
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFail(Exception e) {
        // On a failed load-more the page index is rolled back, so the next load-more asks for
        // the same page again.
        if (pageIndex == 0) {
          refreshLayout.finishRefresh(false);
        } else {
          refreshLayout.finishLoadMore(false);
          pageIndex--;
        }
      }
    });
  }

  /**
   * Sends the state chosen for this request. On success it broadcasts the handled bean so every
   * list updates, then opens the friend's homepage. The bean's state is set to the sent state first.
   */
  private void handleRequest(FriendRequestBean friendRequestBean, int state) {
    // A progress dialog is shown before the request goes out.
    showDialog();
    HandleFriendRequestApi handleFriendRequest = new HandleFriendRequestApi();
    // Only the bean's friend_id and the chosen state are sent.
    handleFriendRequest.setFriendId(friendRequestBean.getFriend_id()).setState(state);
    EasyHttp.post(this).api(handleFriendRequest).request(new HttpCallback<HttpData>(this) {
      @Override
      public void onSucceed(HttpData result) {
        super.onSucceed(result);

        // The event carries the bean that was sent, updated with the new state, so any row that
        // matches it takes that state.
        friendRequestBean.setState(state);
        EventBus.getDefault().post(new Event<>(EventTag.HANDLE_REQUEST_SUCCESS, friendRequestBean));
        toast(R.string.added);
        // Runs after the broadcast, so the list rows are already patched when the homepage opens.
        PersonalHomepageActivity.start(getAttachActivity(), friendRequestBean.getFriend_user_id());
      }

      @Override
      public void onFail(Exception e) {
        // Leaves the bean's state untouched, so the row keeps its pending look.
        super.onFail(e);
      }
    });

  }

  @Override
  public StatusLayout getStatusLayout() {
    // Lets StatusViewHelper reach this fragment's StatusLayout.
    return statusLayout;
  }

  @Override
  public void showCustomStatus(Drawable icon, CharSequence hint, StatusLayout.OnRetryListener listener) {
    // Shows a caller-supplied icon and hint, plus an optional retry action.
    StatusViewHelper.showStatusContent(this, icon, hint, listener);
  }

  @Override
  public void clearStatusLayout() {
    // Hides the status overlay so the list shows through. onSucceed calls this whenever rows
    // exist.
    StatusViewHelper.hideStatus(this);
  }

  @Override
  public void setRetryListener(StatusLayout.OnRetryListener onRetryListener) {
    // Despite its name, this shows the network-error status with the given retry listener
    // attached.
    StatusViewHelper.showNetworkError(this, onRetryListener);
  }

  @Override
  public void showStatusWithListener(int iconRes, int hintRes, StatusLayout.OnRetryListener listener) {
    // Same as showCustomStatus, but the icon and hint are given as resource ids.
    StatusViewHelper.showStatusResourcesWithListener(this, iconRes, hintRes, listener);
  }


  @Override
  public void showLoadingAnimation(int resId) {
    // Shows the loading animation given by resId.
    StatusViewHelper.showLoadingAnimation(this, resId);
  }


  @Override
  public void showStatusIconAndText(int iconId, int stringId) {
    // Shows an icon and text from resource ids, with no retry action.
    StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
  }

  @Override
  public void showLoading() {
    // Shows StatusViewHelper's default loading state.
    StatusViewHelper.showLoading(this);
  }
}
