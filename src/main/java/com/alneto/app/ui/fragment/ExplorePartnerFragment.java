/*
 * Shows other users as partner cards in a two-column grid, filtered by tags the user toggles in a
 * horizontal strip above it. A refresh sets pageIndex to 0 and reloads the tag list first. Only
 * when that list is non-empty does it request the first page of cards. Load-more raises the page
 * and requests cards directly. Tapping a card's button either opens the homepage, or fetches the
 * other user's profile and then opens an IM chat or the friend-request screen. selectedTags is
 * shared by the tag clicks, the tag reload and every card request, and an event-bus message marks
 * a card as requested.
 */
package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusViewHelper;
import app.alneto.base.ui.StatusHost;
import app.util.event.Event;
import app.util.event.EventTag;
import app.contact.UserInfoManager;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetExploreFriendListApi;
import com.alneto.app.http.api.GetMyAllTagApi;
import com.alneto.app.http.api.GetOtherUserInfoApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddTagBean;
import com.alneto.app.http.response.OtherUserInfoBean;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.http.response.PartnerCardBean;
import com.alneto.app.ui.activity.AddFriendSendRequestActivity;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.P2PChatActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.adapter.ExploreTagAdapter;
import com.alneto.app.ui.adapter.PartnerCardAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExplorePartnerFragment extends AppFragment<MainActivity> implements StatusHost {

    /**
     * Zero-based page number: set to 0 by refresh and incremented before each load-more.
     * loadPartnerCards reads it to choose between replacing and appending, and between finishing a
     * refresh and finishing a load-more.
     */
    private int pageIndex;
    private int pageSize = 20;

    //搜索标签相关
    private RecyclerView tagRecyclerView;
    /**
     * Backing list of tagAdapter. loadTags refills it in place, so the adapter and this field keep
     * the same instance.
     */
    private ArrayList<AddTagBean> tagList;
    private ExploreTagAdapter tagAdapter;
    //选中的标签集合
    private ArrayList<AddTagBean> selectedTags;

    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list of partnerAdapter: cleared on page 0 and appended to on later pages;
     * eventBusProcess also edits cards in it.
     */
    private ArrayList<PartnerCardBean> partnerCards;
    private PartnerCardAdapter partnerAdapter;
    /**
     * Profile from the latest successful requestOtherUserInfo. openChat and sendFriendRequest read
     * it and do nothing while it is null.
     */
    private OtherUserInfoBean otherUserInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore_partner;
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void initData() {

        // Uses tagRecyclerView, recyclerView and refreshLayout, which initView assigns, so those
        // views must be found before this runs.
        selectedTags = new ArrayList<>();
        tagList = new ArrayList<>();

        tagAdapter = new ExploreTagAdapter(tagList);
        tagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AddTagBean item = (AddTagBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The flag lives on the bean itself and is mirrored in selectedTags. remove and
                // later contains in loadTags match beans through AddTagBean.equals.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    selectedTags.add(item);
                } else {
                    selectedTags.remove(item);
                }
                tagAdapter.notifyDataSetChanged();
                // Each toggle starts a full refresh, so the card list restarts from page 0 with
                // the new tag set sent as the filter.
                refreshLayout.autoRefresh();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getAttachActivity(), LinearLayoutManager.HORIZONTAL, false);
        tagRecyclerView.setLayoutManager(llm);
        tagRecyclerView.setAdapter(tagAdapter);

        partnerCards = new ArrayList<>();
        partnerAdapter = new PartnerCardAdapter(partnerCards);
        partnerAdapter.addChildClickViewIds(R.id.tv_add_friend);
        partnerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PartnerCardBean item = (PartnerCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (R.id.tv_add_friend == view.getId()) {
                    // State 2 fetches the profile and opens a chat, and state 1 opens the homepage
                    // at once. Any other value fetches the profile and starts a friend request;
                    // for example, state 0 calls requestOtherUserInfo(id, 2).
                    int state = item.getState();
                    //查询资料后发起聊天
                    if (2 == state) {
                        requestOtherUserInfo(item.getFriend_user_id(), 1);
                    } else if (1 == state) {//已关注点击已添加标签，跳转他人资料页
                        PersonalHomepageActivity.start(getAttachActivity(), item.getFriend_user_id());
                    } else {
                        // 查询资料后发起好友申请
                        requestOtherUserInfo(item.getFriend_user_id(), 2);
                    }
                }
            }
        });

        partnerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PartnerCardBean item = (PartnerCardBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // A click on the card body opens the homepage directly, without fetching the
                // profile first.
                PersonalHomepageActivity.start(getAttachActivity(), item.getFriend_user_id());
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(partnerAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cards are not requested here: loadTags calls loadPartnerCards after the tags
                // arrive, so page 0 always follows a fresh tag list.
                pageIndex = 0;
                loadTags();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more skips the tag reload and sends the tags already in selectedTags.
                pageIndex++;
                loadPartnerCards();
            }
        });
        // With auto load-more off, the next page is requested only when the user pulls up at the
        // end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // Triggers the refresh listener above, so the first screen loads tags and then page 0 of
        // cards.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        tagRecyclerView = findViewById(R.id.recycler_view_tag);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        EventTag eventTag = eventMessage.getTag();
        switch (eventTag) {
            //好友申请更新
            case SEND_REQUEST_SUCCESS:
                // The event data is cast to int, so it must be an Integer user id. Only the first
                // card with that id is set to state 1, and its button then opens the homepage
                // instead.
                int friendUserId = (int) eventMessage.getData();
                for (PartnerCardBean partnerCardBean : partnerCards) {
                    if (partnerCardBean.getFriend_user_id() == friendUserId) {
                        partnerCardBean.setState(1);
                        break;
                    }
                }
                partnerAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private void openChat() {
        if (otherUserInfo == null) {
            return;
        }
        // The dialog is closed in both listener outcomes, whether the IM user info loads or fails.
        showDialog();
        // The listener is set anew on every call, and the chat opens only after the IM user info for
        // the accid comes back.
        UserInfoManager.getInstance().setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoLoaded(NimUserInfo user) {
                hideDialog();
                Intent intent = new Intent();
                intent.putExtra("chat_user_info", user);
                intent.setClass(getAttachActivity(), P2PChatActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUserInfoFailed() {
                hideDialog();
            }
        });
        UserInfoManager.getInstance().refreshUserInfo(otherUserInfo.getAccid(), true);
    }

    private void sendFriendRequest() {
        if (otherUserInfo == null) {
            return;
        }
        // Copies the fetched profile fields into a PartnerBean and passes it under the extra key
        // partner_bean.
        PartnerBean partnerBean = new PartnerBean();
        partnerBean.setFriend_user_id(otherUserInfo.getFriend_user_id());
        partnerBean.setFriend_name(otherUserInfo.getName());
        partnerBean.setFriend_state_tag_name(otherUserInfo.getFriend_state_tag_name());
        partnerBean.setFriend_avatar_url(otherUserInfo.getAvatar_url());
        partnerBean.setFriend_state_tag_img_url(otherUserInfo.getFriend_state_tag_img_url());
        Intent intent = new Intent();
        intent.setClass(getAttachActivity(), AddFriendSendRequestActivity.class);
        intent.putExtra("partner_bean", partnerBean);
        startActivity(intent);
    }

    public static ExplorePartnerFragment newInstance() {
        return new ExplorePartnerFragment();
    }

    //加载探索伙伴列表
    private void loadPartnerCards() {
        EasyHttp.post(this).api(new GetExploreFriendListApi()
                .setPageIndex(pageIndex)
                .setPageSize(pageSize)
                .setUserTagArr(selectedTags))
                .request(new HttpCallback<HttpData<List<PartnerCardBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PartnerCardBean>> data) {
                        // Page 0 answers a refresh: old cards are dropped and the refresh
                        // indicator is closed. Any other page is appended and closes load-more.
                        // Example: with pageSize 20, a refresh followed by two full load-mores
                        // gives pageIndex 2 and 60 cards.
                        if (pageIndex == 0) {
                            partnerCards.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        // A null body or empty page adds nothing, but the indicator above has
                        // already been closed.
                        if (data != null && data.getData() != null) {
                            List<PartnerCardBean> partnerCardBeans = data.getData();
                            if (partnerCardBeans != null && partnerCardBeans.size() > 0) {
                                partnerCards.addAll(partnerCardBeans);
                            }
                        }
                        // The empty state depends on the whole list, not on this page, so an empty
                        // later page keeps earlier cards visible.
                        if (partnerCards == null || partnerCards.size() == 0) {
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.no_screen_data);
                        } else {
                            clearStatusLayout();
                        }
                        partnerAdapter.setList(partnerCards);
                        partnerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the current cards stay as they are; only the matching
                        // indicator is closed as failed.
                        if (pageIndex == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * @param eventTag 1 发起聊天，2 发起好友申请
     */
    private void requestOtherUserInfo(int friendUserId, int eventTag) {
        // The dialog is shown before the request. eventTag chooses the follow-up: 1 opens a chat,
        // 2 starts a friend request, and any other value only stores the profile.
        showDialog();
        EasyHttp.post(this)
                .api(new GetOtherUserInfoApi()
                        .setFriendUserId(friendUserId))
                .request(new HttpCallback<HttpData<OtherUserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OtherUserInfoBean> result) {
                        super.onSucceed(result);
                        if (result != null && result.getData() != null) {
                            // Stored in the field because openChat and sendFriendRequest read the
                            // profile from it rather than from a parameter.
                            otherUserInfo = result.getData();
                            // When the profile is the current user's own (is_me equals 1), the
                            // homepage opens instead, whatever eventTag asked for.
                            if (1 == otherUserInfo.getIs_me()) {
                                PersonalHomepageActivity.start(getAttachActivity(), otherUserInfo.getFriend_user_id());
                            } else {
                                //im聊天
                                if (1 == eventTag) {
                                    openChat();
                                } else if (2 == eventTag) {//发起好友申请
                                    sendFriendRequest();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void loadTags() {
        // Fetches the full tag list on every refresh; selections are kept in selectedTags, not in
        // the returned beans.
        EasyHttp.post(this).api(new GetMyAllTagApi())
                .request(new HttpCallback<HttpData<List<AddTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<AddTagBean>> data) {
                        super.onSucceed(data);
                        if (data != null && data.getData() != null) {
                            List<AddTagBean> tags = data.getData();
                            if (tags != null && tags.size() > 0) {
                                // The list is replaced only when the response holds at least one
                                // tag. A null or empty response keeps the tags from the last load.
                                tagList.clear();
                                tagList.addAll(tags);
                                // The server returns new bean objects, so each one is re-marked
                                // from selectedTags. A selection survives the reload only if
                                // contains finds an equal bean.
                                for (AddTagBean tagBean : tagList) {
                                    if (selectedTags.contains(tagBean)) {
                                        tagBean.setSelected(true);
                                    } else {
                                        tagBean.setSelected(false);
                                    }
                                }
                            }
                        }
                        // With no tags the cards are never requested, so this branch has to finish
                        // the refresh itself. Otherwise loadPartnerCards finishes it when the
                        // cards arrive.
                        if (tagList == null || tagList.size() == 0) {
                            tagRecyclerView.setVisibility(View.GONE);
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.no_screen_data);
                            refreshLayout.finishRefresh(true);
                        } else {
                            tagRecyclerView.setVisibility(View.VISIBLE);
                            clearStatusLayout();
                            //马上加载卡片
                            loadPartnerCards();
                        }
                        tagAdapter.setList(tagList);
                        tagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed tag load ends the refresh as failed and skips the card request,
                        // so the cards already shown remain.
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

}
