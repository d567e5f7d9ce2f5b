/*
 * Lets the user pick recipients for a community passed in under the "community_bean" extra, then
 * sends each one a custom NIM message carrying that community. While the search box is empty, the
 * screen lists recent NIM conversations, paged by using the last shown contact as the query
 * anchor. Once a keyword is typed, it lists friends from a paged HTTP search instead. Every edit
 * to the box triggers a refresh, and the trimmed keyword length decides the mode in refresh, in
 * load-more and when sending. Taps toggle selection flags and fill one selection list per mode,
 * and the title bar's right button sends to the selected recipients.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.nim.attachment.CommunityAttachment;
import app.contact.UserInfoManager;
import app.util.PhoneUtils;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetMyFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.http.response.RecentContactBean;
import com.alneto.app.ui.adapter.SelectFriendShareCommunityAdapter;
import com.alneto.app.ui.adapter.SelectFriendShareCommunityAdapter2;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Satisfies StatusHost by handing over statusLayout through getStatusLayout, so the empty and
 * no-result states drawn below appear in that layout.
 */
public class SelectFriendShareCommunityActivity
        extends
            AppActivity
        implements
            StatusHost {

    private TitleBar titleBar;

    private EditText keywordEdit;

    private ImageView clearIcon;

    private TextView cancelText;

    private SmartRefreshLayout refreshLayout;

    private StatusLayout statusLayout;

    private RecyclerView recyclerView;

    private RecyclerView friendRecyclerView;

    /**
     * Backing list for recentAdapter, which is built on this same instance, so adding, clearing or
     * sorting it followed by a notify updates the screen. It is kept sorted with sticky sessions
     * first, then newest.
     */
    private ArrayList<RecentContactBean> recentContacts;

    /**
     * Recipients chosen in recent-contact mode; the toggle listeners add and remove entries, and
     * sendShareMessages reads this list when the keyword is empty.
     */
    private ArrayList<RecentContactBean> selectedRecentContacts;

    private SelectFriendShareCommunityAdapter recentAdapter;

    /**
     * Backing list for partnerAdapter; page 0 of a search replaces its contents and later pages
     * append to it.
     */
    private ArrayList<PartnerBean> partners;

    /**
     * Recipients chosen in friend-search mode, read by sendShareMessages when the trimmed keyword
     * is non-empty.
     */
    private ArrayList<PartnerBean> selectedPartners;

    private SelectFriendShareCommunityAdapter2 partnerAdapter;

    /**
     * Community to share; it stays null if the intent lacks the extra, and sendShareMessages then
     * returns without sending anything.
     */
    private CommunityBean community;

    /**
     * Zero-based page of the friend search. Refresh sets it to 0, load-more increments it, and a
     * failed load-more decrements it so the next attempt asks for the same page again. Example:
     * after pages 0 and 1 it is 1, load-more makes it 2, and a failure puts it back to 1.
     */
    private int pageIndex;

    /**
     * Page size sent with every friend search request.
     */
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_friend_share_community;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        keywordEdit = findViewById(R.id.et_keyword);
        clearIcon = findViewById(R.id.iv_clear);
        cancelText = findViewById(R.id.tv_cancel);
        refreshLayout = findViewById(R.id.smart_refresh);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        friendRecyclerView = findViewById(R.id.recycler_view_friend);

        // Sets up the title bar for the immersive status bar handled by ImmersionBar.
        ImmersionBar.setTitleBar(this, titleBar);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A keyword switches from recent contacts to the friend search list
                if (PhoneUtils.getLength(keywordEdit.getText().toString().trim())
                        > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    friendRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    friendRecyclerView.setVisibility(View.GONE);
                }
                // autoRefresh runs the onRefresh listener, which reads the keyword again and
                // reloads the list that matches the mode just chosen, so each edit issues a new
                // load.
                refreshLayout.autoRefresh();
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The right title-bar button sends the share to the current mode's selections and
                // closes the screen if anything was selected.
                sendShareMessages();
            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });

        // Both views reach onClick, which empties the keyword and, through the text watcher,
        // returns the screen to recent-contact mode.
        setOnClickListener(clearIcon, cancelText);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            community = (CommunityBean) intent.getSerializableExtra("community_bean");
        }

        recentContacts = new ArrayList<>();
        selectedRecentContacts = new ArrayList<>();
        // The adapter is given recentContacts itself, so later changes to that list are what the
        // rows display.
        recentAdapter = new SelectFriendShareCommunityAdapter(recentContacts);
        // Registering the checkbox id routes taps on it to the child-click listener rather than
        // the row-click listener.
        recentAdapter.addChildClickViewIds(R.id.cb_checked);
        recentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                    int position) {
                RecentContactBean item = (RecentContactBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (R.id.cb_checked == view.getId()) {
                    // Looks up the entry in recentContacts with the tapped contact id, flips the
                    // tapped item's flag, and adds or removes that entry to match. The break stops
                    // at the first match. Example: tapping an unselected row A selects it and adds
                    // A, and tapping it again deselects it and removes A.
                    for (RecentContactBean recentContact : recentContacts) {
                        if (item.getRecentContact().getContactId().equals(recentContact.getRecentContact().getContactId())) {
                            item.setSelected(!item.isSelected());
                            if (item.isSelected()) {
                                selectedRecentContacts.add(recentContact);
                            } else {
                                selectedRecentContacts.remove(recentContact);
                            }
                            break;
                        }
                    }
                    // Redraws every row so each checkbox reflects its item's selected flag.
                    recentAdapter.notifyDataSetChanged();
                }
            }
        });
        // A tap anywhere on a row toggles selection the same way the checkbox does.
        recentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter,
                    @NonNull View view, int position) {
                RecentContactBean item = (RecentContactBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                for (RecentContactBean recentContact : recentContacts) {
                    if (item.getRecentContact().getContactId().equals(recentContact.getRecentContact().getContactId())) {
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            selectedRecentContacts.add(recentContact);
                        } else {
                            selectedRecentContacts.remove(recentContact);
                        }
                        break;
                    }
                }
                recentAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recentAdapter);

        selectedPartners = new ArrayList<>();
        partners = new ArrayList<>();
        partnerAdapter = new SelectFriendShareCommunityAdapter2(partners);
        partnerAdapter.addChildClickViewIds(R.id.cb_checked);
        partnerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,
                    int position) {
                PartnerBean item = (PartnerBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (R.id.cb_checked == view.getId()) {
                    // Same toggle as for recent contacts, but entries are matched by friend user
                    // id and recorded in selectedPartners.
                    for (PartnerBean partner : partners) {
                        if (item.getFriend_user_id() == partner.getFriend_user_id()) {
                            item.setSelected(!item.isSelected());
                            if (item.isSelected()) {
                                selectedPartners.add(partner);
                            } else {
                                selectedPartners.remove(partner);
                            }
                            break;
                        }
                    }
                    partnerAdapter.notifyDataSetChanged();
                }
            }
        });
        // A tap on a friend row toggles selection just like a tap on its checkbox.
        partnerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter,
                    @NonNull View view,
                    int position) {
                PartnerBean item = (PartnerBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                for (PartnerBean partner : partners) {
                    if (item.getFriend_user_id() == partner.getFriend_user_id()) {
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            selectedPartners.add(partner);
                        } else {
                            selectedPartners.remove(partner);
                        }
                        break;
                    }
                }
                partnerAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        friendRecyclerView.setLayoutManager(linearLayoutManager1);
        friendRecyclerView.setAdapter(partnerAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Turns load-more back on, since an earlier empty batch of recent contacts may
                // have switched it off.
                SelectFriendShareCommunityActivity.this.refreshLayout.setEnableLoadMore(true);

                // Clears both selection lists, so a refresh starts with no recipients chosen in
                // either mode.
                recentContacts.clear();
                selectedRecentContacts.clear();
                selectedPartners.clear();
                if (PhoneUtils.getLength(keywordEdit.getText().toString().trim())
                        > 0) {
                    pageIndex = 0;
                    searchPartners();
                } else {
                    // A null anchor asks for the 10 newest recent contacts, and loadRecentContacts
                    // treats a null start as a refresh.
                    loadRecentContacts(null, QueryDirectionEnum.QUERY_OLD, 10);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // In search mode load-more fetches the next page. In recent mode it asks for up to
                // 10 contacts older than the last one in the list, and it returns early when there
                // is no contact to anchor on.
                if (PhoneUtils.getLength(keywordEdit.getText().toString().trim())
                        > 0) {
                    pageIndex++;
                    searchPartners();
                } else {
                    if (recentContacts == null || recentContacts.size() <= 0) {
                        return;
                    }
                    loadRecentContacts(recentContacts.get(recentContacts.size() - 1).getRecentContact(),
                            QueryDirectionEnum.QUERY_OLD, 10);
                }
            }
        });
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only when the user pulls, and autoRefresh starts the first load in
        // whichever mode the empty or restored keyword selects.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.autoRefresh();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (clearIcon == v || cancelText == v) {
            // Setting an empty text fires afterTextChanged, which hides the clear icon, shows the
            // recent list and refreshes.
            keywordEdit.setText("");
        }
    }

    /**
     * Queries recent sessions asynchronously. A null start marks a refresh, so the list is cleared
     * and the refresh indicator stopped; otherwise the load-more indicator is stopped. A non-empty
     * batch is wrapped, appended and the whole list re-sorted. An empty batch turns load-more off
     * because no older sessions came back. The no-conversation state shows whenever the list ends
     * up empty.
     */
    private void loadRecentContacts(final RecentContact start, QueryDirectionEnum direction, int limit) {
        NIMClient.getService(MsgService.class).queryRecentContacts(start, direction, limit).setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContactList) {
                if (start == null) {
                    recentContacts.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (recentContactList != null && recentContactList.size() > 0) {
                    List<RecentContactBean> recentContactBeans = buildRecentContactBeans(recentContactList);
                    recentContacts.addAll(recentContactBeans);
                    sortRecentContacts(recentContacts);
                    recentAdapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (recentContacts == null || recentContacts.size() == 0) {
                    showStatusIconAndText(R.drawable.no_request_data, R.string.status_layout_no_conv);
                } else {
                    clearStatusLayout();
                }

            }

            @Override
            public void onFailed(int code) {
                if (start == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onException(Throwable exception) {
                if (start == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Wraps each session in a bean and attaches user info from the local cache when it is present.
     * Contacts without cached info are collected and fetched in one batch. The beans are returned
     * straight away, and applyUserInfos fills in the missing info when the fetch completes.
     */
    private List<RecentContactBean> buildRecentContactBeans(List<RecentContact> recentContactList) {
        List<String> fetchAccounts = new ArrayList<>();
        List<RecentContactBean> recentContactBeans = new ArrayList<>();
        for (RecentContact recentContact : recentContactList) {
            RecentContactBean recentContactBean = new RecentContactBean();
            recentContactBean.setRecentContact(recentContact);
            NimUserInfo userInfo = UserInfoManager.getInstance().getUserInfo(recentContact.getContactId());
            if (userInfo != null) {
                recentContactBean.setUserInfo(userInfo);
            } else {
                // Not cached locally, fetched from the server afterwards
                fetchAccounts.add(recentContact.getContactId());
            }
            recentContactBeans.add(recentContactBean);
        }
        if (!fetchAccounts.isEmpty()) {
            fetchUserInfos(fetchAccounts);
        }
        return recentContactBeans;
    }

    /**
     * Fetches the given accounts asynchronously. Failures are ignored, so those beans keep no user
     * info.
     */
    private void fetchUserInfos(List<String> accounts) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> userInfoList) {
                        applyUserInfos(userInfoList);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * Attaches each fetched info to every bean in recentContacts whose contact id equals the
     * info's account. The list is re-sorted and redrawn only if at least one bean matched, so a
     * fetch whose accounts are no longer listed changes nothing.
     */
    private void applyUserInfos(List<NimUserInfo> userInfoList) {
        boolean refreshed = false;
        for (NimUserInfo fetchedUserInfo : userInfoList) {
            for (RecentContactBean bean : recentContacts) {
                if (fetchedUserInfo.getAccount().equals(bean.getRecentContact().getContactId())) {
                    bean.setUserInfo(fetchedUserInfo);
                    refreshed = true;
                }
            }
        }
        if (refreshed && recentAdapter != null) {
            sortRecentContacts(recentContacts);
            recentAdapter.notifyDataSetChanged();
        }
    }

    private void sortRecentContacts(List<RecentContactBean> list) {
        // Returns before sorting when the list is empty.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, recentContactComparator);
    }

    // Sticky sessions first, then the most recent contact first
    private static Comparator<RecentContactBean> recentContactComparator
            = (o1, o2) -> {
                final boolean isSticky1 = NIMClient.getService(MsgService.class).isStickTopSession(o1.getRecentContact().getContactId(), o1.getRecentContact().getSessionType());
                final boolean isSticky2 = NIMClient.getService(MsgService.class).isStickTopSession(o2.getRecentContact().getContactId(), o2.getRecentContact().getSessionType());
                // The XOR is true when exactly one of the two sessions is sticky, and that one
                // sorts first.
                if (isSticky1 ^ isSticky2) {
                    return isSticky1 ? -1 : 1;
                } else {
                    // The long difference is mapped to -1, 0 or 1 instead of being cast to int,
                    // which could flip its sign. A larger time, meaning newer, sorts first.
                    // Example: times 2000 and 1000 give 1000, which maps to -1, so o1 comes first.
                    long time = o1.getRecentContact().getTime() - o2.getRecentContact().getTime();
                    return time == 0 ? 0 : (time > 0 ? -1 : 1);
                }
            };

    /**
     * Posts the friend search for pageIndex with the keyword as typed, untrimmed, while the mode
     * itself is chosen from the trimmed length. Page 0 replaces partners and ends the refresh;
     * other pages append and end the load-more. An empty result shows the no-search-result message
     * and icon, and otherwise the adapter is given the list and redrawn.
     */
    private void searchPartners() {
        final String keyword = keywordEdit.getText().toString();
        EasyHttp.post(this)
                .api(new GetMyFriendApi()
                        .setPageIndex(pageIndex)
                        .setPageSize(pageSize)
                        .setSearchContent(keyword))
                .request(new HttpCallback<HttpData<List<PartnerBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PartnerBean>> result) {
                        if (pageIndex == 0) {
                            partners.clear();
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        if (result != null && result.getData() != null) {
                            List<PartnerBean> list = result.getData();
                            if (list != null && list.size() > 0) {
                                partners.addAll(list);
                            }
                        }
                        if (partners == null || partners.size() == 0) {
                            showEmpty();
                            statusLayout.setMessageRes(R.string.no_search_result);
                            statusLayout.setIconRes(R.drawable.no_search_data);
                        } else {
                            clearStatusLayout();
                            partnerAdapter.setList(partners);
                            partnerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed first page leaves pageIndex at 0. A failed later page steps
                        // pageIndex back so the same page is requested next time.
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
     * The trimmed keyword picks which selection list is used. An empty selection shows a prompt
     * and returns without closing. Each recipient gets its own attachment built from the
     * community's id as a string, its name, description and image url. Friends are sent one-to-one
     * to their friend_yx_accid, while recent contacts keep their original session type. The
     * success toast and finish follow right after the sends are issued, without waiting for their
     * results.
     */
    private void sendShareMessages() {
        if (community == null) {
            return;
        }
        if (PhoneUtils.getLength(keywordEdit.getText().toString().trim())
                > 0) {
            if (selectedPartners == null || selectedPartners.size() == 0) {
                toast(R.string.please_select_repost_friends);
                return;
            }
            for (PartnerBean partner : selectedPartners) {
                CommunityAttachment attachment = new CommunityAttachment();
                attachment.setCommunity_id(String.valueOf(community.getCommunity_id()));
                attachment.setCommunity_name(community.getName());
                attachment.setCommunity_desc(community.getDescription());
                attachment.setCommunity_cover(community.getImg_url());

                IMMessage message = MessageBuilder.createCustomMessage(partner.getFriend_yx_accid(),
                        SessionTypeEnum.P2P, attachment);
                NIMClient.getService(MsgService.class).sendMessage(message,
                        false);
            }
        } else {
            if (selectedRecentContacts == null || selectedRecentContacts.size() == 0) {
                toast(R.string.please_select_repost_friends);
                return;
            }
            for (RecentContactBean recentContact : selectedRecentContacts) {
                CommunityAttachment attachment = new CommunityAttachment();
                attachment.setCommunity_id(String.valueOf(community.getCommunity_id()));
                attachment.setCommunity_name(community.getName());
                attachment.setCommunity_desc(community.getDescription());
                attachment.setCommunity_cover(community.getImg_url());

                IMMessage message = MessageBuilder.createCustomMessage(recentContact.getRecentContact().getContactId(),
                        recentContact.getRecentContact().getSessionType(), attachment);
                NIMClient.getService(MsgService.class).sendMessage(message,
                        false);
            }
        }
        toast(R.string.repost_success);
        finish();
    }
}
