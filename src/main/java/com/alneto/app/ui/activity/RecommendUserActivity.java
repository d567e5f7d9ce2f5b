/*
 * Shows a paged list of recommended users fetched with the user's stored hobby and skill ids, lets
 * the user toggle friend requests on rows, and hands the chosen user ids to the community
 * recommendation screen. initView binds the views, then initData builds the adapter and refresh
 * listeners and starts an automatic refresh, which resets page to 0 and calls loadRecommendUsers.
 * The page counter is shared by the refresh, load-more and response callbacks: a successful page 0
 * replaces the list and clears the selection, while higher pages append. Tapping next copies the
 * ids in selectedUsers into UserManager before starting the next activity.
 */
package com.alneto.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.UserManager;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetRecommendUsersApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.RecommendUserBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.ui.adapter.RecommendUserAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserActivity extends AppActivity implements StatusHost {
  private TitleBar titleBar;
  private SmartRefreshLayout refreshLayout;
  private StatusLayout statusLayout;
  private RecyclerView recyclerView;
  private LinearLayout bottomLayout;
  private TextView nextButton;
  private TextView skipButton;

  /**
   * Backs the adapter; rows are appended page by page and cleared only when a page 0 request
   * succeeds.
   */
  private ArrayList<RecommendUserBean> recommendUsers;
  /**
   * Rows whose request flag is on, in the order they were toggled on; submitSelectedUsers reads
   * their friend user ids.
   */
  private ArrayList<RecommendUserBean> selectedUsers;

  private RecommendUserAdapter adapter;

  /**
   * Zero-based page index sent with each request; only refresh, load-more and a failed load-more
   * change it.
   */
  private int page = 0;
  private int pageSize = 20;

  @Override
  public int getLayoutId() {
    return R.layout.activity_recommend_user;
  }

  @Override
  public void initView() {
    titleBar = findViewById(R.id.title_bar);
    refreshLayout = findViewById(R.id.smart_refresh);
    statusLayout = findViewById(R.id.status_layout);
    recyclerView = findViewById(R.id.recycler_view);
    bottomLayout = findViewById(R.id.v_bottom);
    nextButton = findViewById(R.id.tv_next);
    skipButton = findViewById(R.id.tv_skip);
    // Only the next button gets a click listener here, so onClick has nothing else to handle.
    setOnClickListener(nextButton);
  }

  @Override
  public void initData() {
    selectedUsers = new ArrayList<>();
    recommendUsers = new ArrayList<>();

    adapter = new RecommendUserAdapter(recommendUsers);
    adapter.addChildClickViewIds(R.id.tv_apply);
    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter,
          @NonNull View view, int position) {
        // The parameter named adapter shadows the field, which is why the refresh below has to
        // name RecommendUserActivity.this.adapter.
        RecommendUserBean user = (RecommendUserBean)adapter.getItem(position);
        if (user == null) return;
        if (R.id.tv_apply == view.getId()) {
          // Toggle the friend request for every entry of this user and track the selection
          for (RecommendUserBean item: recommendUsers) {
            // Matching is by friend user id, so all rows of one user flip together; if a user
            // appears in two rows, both rows are added to selectedUsers and that id appears twice
            // in the submitted list.
            if (item.getFriend_user_id() == user.getFriend_user_id()) {
              item.setHasSendRequest(!item.isHasSendRequest());
              if (item.isHasSendRequest()) {
                selectedUsers.add(item);
              } else {
                selectedUsers.remove(item);
              }
            }
          }
          RecommendUserActivity.this.adapter.notifyDataSetChanged();
        }
      }
    });
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout layout) {
        page = 0;
        loadRecommendUsers();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout layout) {
        // The page number is advanced before the request and rolled back if the request fails,
        // so a later load-more asks for the failed page again.
        page++;
        loadRecommendUsers();
      }
    });
    refreshLayout.setEnableLoadMore(true);
    // With auto load-more off, loading the next page starts only from the user's pull gesture, not
    // when the list end scrolls into view.
    refreshLayout.setEnableAutoLoadMore(false);

    // Fires onRefresh, so the first load takes the same page 0 path as a pull-to-refresh.
    refreshLayout.autoRefresh();
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    if (view == nextButton) {
      submitSelectedUsers();
    }
  }

  private void submitSelectedUsers() {
    // With nothing selected an empty list is still stored and the next screen still opens.
    ArrayList<Integer> user_ids = new ArrayList<Integer>();
    if (selectedUsers != null && selectedUsers.size() > 0) {
      for (RecommendUserBean user: selectedUsers) {
        user_ids.add(user.getFriend_user_id());
      }
    }
    UserManager.setRecommendFriendUserIds(user_ids);
    startActivity(RecommendCommunityActivity.class);
  }

  /**
   * The status methods from here down delegate to StatusViewHelper, passing this activity as the
   * host.
   */
  @Override
  public StatusLayout getStatusLayout() {
    return statusLayout;
  }

  @Override
  public void setRetryListener(StatusLayout.OnRetryListener listener) {
    // Rather than storing the listener, this shows the network-error status with the listener
    // attached.
    StatusViewHelper.showNetworkError(this, listener);
  }

  @Override
  public void showEmpty() {
    StatusViewHelper.showNoData(this);
  }

  @Override
  public void showLoadingAnimation(int id) {
    StatusViewHelper.showLoadingAnimation(this, id);
  }

  @Override
  public void showStatusWithListener(int iconResId, int textResId, StatusLayout.OnRetryListener listener) {
    StatusViewHelper.showStatusResourcesWithListener(this, iconResId, textResId, listener);
  }

  @Override
  public void showCustomStatus(Drawable iconDrawable, CharSequence hintString, StatusLayout.OnRetryListener listener) {
    StatusViewHelper.showStatusContent(this, iconDrawable, hintString, listener);
  }

  @Override
  public void showStatusIconAndText(int iconId, int stringId) {
    StatusViewHelper.showStatusIconAndText(this, iconId, stringId);
  }

  @Override
  public void showLoading() {
    StatusViewHelper.showLoading(this);
  }

  @Override
  public void clearStatusLayout() {
    StatusViewHelper.hideStatus(this);
  }

  /**
   * Rebuilds the hobby and skill id lists from UserManager on every call; elements are cast to
   * HobbyBean and SkillBean, so the stored lists must hold only those types.
   */
  private void loadRecommendUsers() {
    ArrayList hobby = UserManager.getHobbies();
    ArrayList skill = UserManager.getSkills();
    ArrayList hobby_ids = new ArrayList();
    ArrayList skill_ids = new ArrayList();
    if (hobby.size() > 0) {
      for (Object hobbyObj : hobby) {
        HobbyBean item = (HobbyBean) hobbyObj;
        hobby_ids.add(item.getHobby_id());
      }
    }
    if (skill.size() > 0) {
      for (Object skillObj :
           skill) {
        SkillBean item = (SkillBean) skillObj;
        skill_ids.add(item.getSkill_id());
      }
    }
    EasyHttp.post(this)
        .api(new GetRecommendUsersApi().setPageIndex(page).setPageSize(pageSize)
            .setHobbyIdArr(hobby_ids)
            .setSkillIdArr(skill_ids))
        .request(new HttpCallback<HttpData<List<RecommendUserBean>>>(this) {
          @Override
          public void onSucceed(HttpData<List<RecommendUserBean>> data) {
            // The first page replaces the list, later pages append to it
            if (page == 0) {
              recommendUsers.clear();
              // Clearing the selection here means a pull-to-refresh drops every friend request the
              // user had toggled on.
              selectedUsers.clear();
              refreshLayout.finishRefresh(true);
            } else {
              refreshLayout.finishLoadMore(true);
            }
            if (data != null && data.getData() != null) {
              List<RecommendUserBean> list = data.getData();
              if (list != null && list.size() > 0) {

                recommendUsers.addAll(list);
              }
              // When the response or its data is null, this block is skipped and the rows already
              // shown stay unchanged.
              adapter.setList(recommendUsers);
              adapter.notifyDataSetChanged();
            }
            // The empty state depends on the whole accumulated list, so an empty later page keeps
            // the rows visible, while a first page with no users shows the no-data status.
            if (recommendUsers == null || recommendUsers.size() == 0) {
              showEmpty();
            } else {
              clearStatusLayout();
            }

          }
          @Override
          public void onFail(Exception e) {
            // A failed refresh leaves page at 0 and keeps the current rows.
            if (page == 0) {
              refreshLayout.finishRefresh(false);
            } else {
              // For example, when page 3 fails, page goes back to 2, so the next load-more
              // requests page 3 again.
              page--;
              refreshLayout.finishLoadMore(false);
            }
          }
        });
  }
}
