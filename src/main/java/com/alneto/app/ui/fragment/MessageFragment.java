/*
 * Shows the chat tab: a horizontal strip of online partners fetched over HTTP, and a swipeable
 * list of recent conversations loaded from the NIM message service. initData relies on the views
 * that initView looks up, so initView must run first. initData then builds both adapters, wires
 * pull-to-refresh and load-more to queryRecentContacts and loadOnlineFriends, and creates two
 * observers that onResume registers for contact changes and deletions. Every path works on the
 * shared recentBeans list. After each change the list is re-sorted with pinned sessions first and
 * later times next, and the status layout is switched between its empty state and cleared.
 * Profiles missing from the local cache are fetched in the background and patched into the beans
 * when they arrive.
 */
package com.alneto.app.ui.fragment;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.AppUtils;
import app.util.AnalyticsUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.glide.GlideApp;
import app.contact.UserInfoManager;
import com.alneto.app.ui.dialog.MessageDialog;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;



import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetMyOnlineFriendApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.PartnerBean;
import com.alneto.app.http.response.RecentContactBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.P2PChatActivity;
import com.alneto.app.ui.activity.SearchMyFriendActivity;
import com.alneto.app.ui.adapter.MessageConvAdapter;
import com.alneto.app.ui.adapter.OnlineFriendAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the StatusHost through getStatusLayout and is attached to MainActivity, which receives
 * avatar taps through onAvatarClick.
 */
public class MessageFragment extends AppFragment<MainActivity> implements StatusHost {

    private final static String TAG = "[MessageFragment]";
    /**
     * Orders pinned sessions before unpinned ones, and within each group puts later getTime values
     * first. For example, unpinned contacts at times 500 and 300 give a difference of 200, which
     * maps to -1, so 500 sorts first. Pin state is asked of the message service on every
     * comparison, so each sort reflects the current pin status rather than a stored flag.
     */
    private final static Comparator<RecentContactBean> recentContactComparator = (o1, o2) -> {
        //置顶优先，其余按时间倒序
        final boolean b1 = NIMClient.getService(MsgService.class)
                .isStickTopSession(o1.getRecentContact().getContactId(), o1.getRecentContact().getSessionType());
        final boolean b2 = NIMClient.getService(MsgService.class).isStickTopSession(o2.getRecentContact().getContactId(), o2.getRecentContact().getSessionType());
        // XOR is true only when exactly one of the two sessions is pinned, and then the pinned one
        // wins.
        if (b1 ^ b2) {
            return b1 ? -1 : 1;
        } else {
            // Only the sign of the long difference is turned into -1, 0 or 1, so gaps too large
            // for an int still compare correctly.
            long time = o1.getRecentContact().getTime() - o2.getRecentContact().getTime();
            return (time == 0) ? 0 : ((time > 0) ? -1 : 1);
        }
    };
    private TitleBar titleBar;
    private RoundedImageView avatarView;
    private ImageView searchView;
    private LinearLayout onlineFriendsLayout;
    private RecyclerView onlineRecyclerView;
    private StatusLayout statusLayout;
    private SwipeRecyclerView convRecyclerView;
    private OnlineFriendAdapter onlineAdapter;
    /**
     * Backing list for the online strip; loadOnlineFriends fills it and also passes it to
     * convAdapter.
     */
    private ArrayList<PartnerBean> onlinePartners;
    private MessageConvAdapter convAdapter;
    /**
     * Created once in initData and handed to convAdapter. The query callback, both observers,
     * applyUserInfos and the swipe handlers all change or read this same list in place, then call
     * notify methods on the adapter.
     */
    private ArrayList<RecentContactBean> recentBeans;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both observers are built in initData and registered in onResume, so they must exist before
     * the first resume.
     */
    private Observer<List<RecentContact>> recentContactObserver;
    private Observer<RecentContact> recentContactDeletedObserver;
    /**
     * Page number sent to the online-friends API. The only assignment in this class resets it to 0
     * on refresh, so each request asks for page 0.
     */
    private int pageIndex;
    /**
     * Number of online partners requested per page.
     */
    private int pageSize = 200;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * Lets the StatusHost default show the empty state first, then replaces its text, icon and
     * retry label. The retry button posts GO_EXPLORE_PARTNER_TAB on the event bus instead of
     * navigating by itself.
     */
    @Override
    public void showEmpty() {
        StatusHost.super.showEmpty();
        statusLayout.setRetryText(R.string.go_explore_partner);
        statusLayout.setMessageRes(R.string.status_layout_no_conv);
        statusLayout.setIconRes(R.drawable.no_request_data);
        statusLayout.setRetryListener(new StatusLayout.OnRetryListener() {
            @Override
            public void onRetry(StatusLayout layout) {
                EventBus.getDefault().post(new Event<>(EventTag.GO_EXPLORE_PARTNER_TAB));
            }
        });
    }

    @Override
    public void initData() {
        recentBeans = new ArrayList<>();
        convAdapter = new MessageConvAdapter(recentBeans);
        // Opens P2PChatActivity with the bean's profile under the chat_user_info extra. The extra
        // can still be null when the background profile fetch for that contact has not returned
        // yet. A null item ends the tap.
        convAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                RecentContactBean recentContactBean = (RecentContactBean) adapter.getItem(position);
                if (recentContactBean == null) {
                    return;
                }
                //click conv item
                Intent intent = new Intent();
                intent.putExtra("chat_user_info", recentContactBean.getUserInfo());
                intent.setClass(getAttachActivity(), P2PChatActivity.class);
                MessageFragment.this.startActivity(intent);
            }
        });
        // Returns true for any existing item, which marks the long press as handled without any
        // other action.
        convAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                RecentContactBean recentContactBean = (RecentContactBean) adapter.getItem(position);
                return recentContactBean != null;
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getAttachActivity());
        convRecyclerView.setLayoutManager(mLayoutManager);
        // The swipe creator and the menu click listener are public fields declared near the end of
        // the class. Field initializers run at construction, so both are already set here.
        convRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        convRecyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        convRecyclerView.setAdapter(convAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Load-more is disabled while the first page loads and is turned back on once a page arrives.
                // After a refresh only the first 10 contacts come from this query, and the
                // observer supplies later changes.
                refreshLayout.setEnableLoadMore(false);
                // onSuccess clears the list again for a null anchor, so anything the observer adds
                // in between is replaced by the query result.
                recentBeans.clear();
                // A null anchor marks this as the first-page query, and queryRecentContacts uses
                // that to end the refresh animation rather than the load-more one.
                queryRecentContacts(null, QueryDirectionEnum.QUERY_OLD, 10);
                // With pageIndex at 0, loadOnlineFriends replaces the partner list instead of
                // appending to it.
                pageIndex = 0;
                loadOnlineFriends();
            }
        });
        // Uses the last bean as the anchor and asks for 10 older contacts. Because the list is
        // sorted pinned-first, the last bean is the oldest unpinned contact, or the oldest pinned
        // one when every contact is pinned. With an empty list no query is sent.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (recentBeans != null && recentBeans.size() > 0) {
                    queryRecentContacts(recentBeans.get(recentBeans.size() - 1).getRecentContact(), QueryDirectionEnum.QUERY_OLD, 10);
                }
            }
        });
        // Load-more runs only when the footer is pulled, not when the end of the list scrolls into
        // view. autoRefresh then fires onRefresh, which makes the first query.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.autoRefresh();

        onlinePartners = new ArrayList<>();
        onlineAdapter = new OnlineFriendAdapter(onlinePartners);
        onlineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                PartnerBean partnerBean = (PartnerBean) adapter.getItem(position);
                if (partnerBean == null) {
                    return;
                }
                // The progress dialog stays up until the listener below reports success or
                // failure; both callbacks hide it.
                showDialog();
                // UserInfoManager keeps a single listener. A later tap replaces this one, so only the
                // latest request opens a chat.
                UserInfoManager.getInstance().setListener(new UserInfoManager.UserInfoListener() {
                    @Override
                    public void onUserInfoLoaded(NimUserInfo userInfo) {
                        //click online item
                        hideDialog();
                        Intent intent = new Intent();
                        intent.putExtra("chat_user_info", userInfo);
                        intent.setClass(getAttachActivity(), P2PChatActivity.class);
                        MessageFragment.this.startActivity(intent);
                    }

                    @Override
                    public void onUserInfoFailed() {
                        //not get im info
                        hideDialog();
                    }
                });
                // Starts the profile lookup for the partner's IM account; the result comes back
                // through the listener set just above.
                UserInfoManager.getInstance().refreshUserInfo(partnerBean.getFriend_yx_accid(), true);
            }
        });

        // Horizontal, non-reversed layout for the strip of online partners.
        LinearLayoutManager onlineLayoutManager = new LinearLayoutManager(getAttachActivity(), RecyclerView.HORIZONTAL, false);
        onlineRecyclerView.setLayoutManager(onlineLayoutManager);
        onlineRecyclerView.setAdapter(onlineAdapter);

        // Receives batches of changed recent contacts. While the list is still empty, for example
        // before the first query returns, the batch becomes the whole list, sorted. That branch
        // returns before UPDATE_IM_UNREAD is posted, so the unread event follows only merges.
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> messages) {
                Timber.tag(TAG).d("Observer RecentContact size = " + messages.size());
                if (recentBeans.isEmpty()) {
                    List<RecentContactBean> recentContactBeans = convertToBeans(messages);
                    recentBeans.addAll(recentContactBeans);
                    sortRecentBeans(recentBeans);
                    convAdapter.notifyDataSetChanged();
                    if (recentBeans == null || recentBeans.size() == 0) {
                        MessageFragment.this.showEmpty();
                    } else {
                        MessageFragment.this.clearStatusLayout();
                    }
                    return;
                }
                // Each contact is merged one by one; updateRecentContact either updates a matching
                // bean or inserts a new one at the top.
                for (RecentContact message : messages) {
                    updateRecentContact(message);
                }
                //更新底部未读数量
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_IM_UNREAD));
                if (recentBeans == null || recentBeans.size() == 0) {
                    MessageFragment.this.showEmpty();
                } else {
                    MessageFragment.this.clearStatusLayout();
                }
            }
        };

        // Finds the first bean whose contact id equals the deleted one, comparing ids only and not
        // session types, and removes it. The adapter is refreshed and the unread event posted even
        // when no bean matched.
        recentContactDeletedObserver = new Observer<RecentContact>() {
            @Override
            public void onEvent(RecentContact recentContact) {
                if (recentContact == null) {
                    return;
                }
                int deletedIndex = -1;
                for (int i = 0; i < recentBeans.size(); i++) {
                    if (recentBeans.get(i).getRecentContact().getContactId().equals(recentContact.getContactId())) {
                        deletedIndex = i;
                        break;
                    }
                }
                if (deletedIndex >= 0) {
                    recentBeans.remove(deletedIndex);
                }
                // Handing the same list back to the adapter and redrawing it keeps the view in
                // step with the removal.
                convAdapter.setList(recentBeans);
                convAdapter.notifyDataSetChanged();

                //更新底部未读数量
                EventBus.getDefault().post(new Event<>(EventTag.UPDATE_IM_UNREAD));
                if (recentBeans == null || recentBeans.size() == 0) {
                    MessageFragment.this.showEmpty();
                } else {
                    MessageFragment.this.clearStatusLayout();
                }
            }
        };

        //load avatar
        loadAvatar();
    }


    /**
     * Looks up every view that initData and the callbacks use. Avatar and search taps are routed
     * to onClick.
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        avatarView = findViewById(R.id.iv_avatar);
        searchView = findViewById(R.id.iv_search);
        refreshLayout = findViewById(R.id.smart_refresh);
        onlineFriendsLayout = findViewById(R.id.v_online_friends);
        onlineRecyclerView = findViewById(R.id.recycler_view_online);
        statusLayout = findViewById(R.id.status_layout);
        convRecyclerView = findViewById(R.id.recycler_view_conv);
        // Adds status-bar spacing to the title bar for the immersive layout.
        ImmersionBar.setTitleBar(this, titleBar);
        setOnClickListener(avatarView, searchView);

    }

    /**
     * Runs on the main thread. A loaded user profile reloads the avatar, and a deleted friend
     * triggers a full refresh of both lists. Other tags fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        switch (eventMessage.getTag()) {
            case QUERY_USER_SUCCESS:
                loadAvatar();
                break;
            case DELETE_FRIEND_SUCCESS:
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Runs one page query against the message service. A null anchor is the refresh path and any
     * other anchor is load-more, and each callback ends the animation that belongs to its path. On
     * success the first page replaces recentBeans, later pages are appended, and the whole list is
     * re-sorted. Failures only end the animation and leave the list and the status layout as they
     * were.
     */
    private void queryRecentContacts(RecentContact anchor, final QueryDirectionEnum direct, final int limit) {
        NIMClient.getService(MsgService.class).queryRecentContacts(anchor, direct, limit).setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> messages) {
                if (anchor == null) {
                    recentBeans.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null or empty page turns load-more off, and any non-empty page turns it back
                // on, so the footer stops once the service has no older contacts.
                if (messages != null && messages.size() > 0) {
                    List<RecentContactBean> recentContactBeans = convertToBeans(messages);
                    recentBeans.addAll(recentContactBeans);
                    sortRecentBeans(recentBeans);
                    convAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (recentBeans == null || recentBeans.size() == 0) {
                    MessageFragment.this.showEmpty();
                } else {
                    MessageFragment.this.clearStatusLayout();
                }
            }

            @Override
            public void onFailed(int code) {
                if (anchor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (anchor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * Wraps each contact in a bean in input order and attaches the cached profile when
     * UserInfoManager has one. Ids without a cached profile are collected and fetched in one
     * background request. Their beans are returned without user info and filled in later by
     * applyUserInfos. For example, three contacts with one uncached id give three beans and a
     * single fetch for that id.
     */
    private List<RecentContactBean> convertToBeans(List<RecentContact> recentContacts) {
        List<RecentContactBean> recentContactBeans = new ArrayList<>();
        List<String> needFetchUserAccount = new ArrayList<>();
        for (RecentContact recentContact : recentContacts) {
            RecentContactBean recentContactBean = new RecentContactBean();
            recentContactBean.setRecentContact(recentContact);
            NimUserInfo userInfo = UserInfoManager.getInstance().getUserInfo(recentContact.getContactId());
            if (userInfo != null) {
                recentContactBean.setUserInfo(userInfo);
            } else {
                needFetchUserAccount.add(recentContact.getContactId());
            }
            recentContactBeans.add(recentContactBean);
        }
        if (!needFetchUserAccount.isEmpty()) {
            fetchUserInfos(needFetchUserAccount);
        }
        return recentContactBeans;
    }

    /**
     * A fetch failure is ignored, so the affected beans stay without user info until a later fetch
     * succeeds.
     */
    private void fetchUserInfos(List<String> accounts) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> list) {
                applyUserInfos(list);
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
     * When no user bean is stored, nothing is loaded and the current image stays.
     */
    private void loadAvatar() {
        UserBean userBean = UserManager.getUserBean();
        if (userBean != null) {
            GlideApp.with(this).load(userBean.getAvatar_url()).into(avatarView);
        }
    }

    /**
     * Gives each returned profile to every bean with the same contact id, so duplicate ids all
     * receive it. The list is re-sorted and redrawn only when at least one bean changed and the
     * adapter exists.
     */
    private void applyUserInfos(List<NimUserInfo> list) {
        boolean updated = false;
        for (UserInfo userInfo : list) {
            for (RecentContactBean recentContactBean : recentBeans) {
                if (userInfo.getAccount().equals(recentContactBean.getRecentContact().getContactId())) {
                    recentContactBean.setUserInfo(userInfo);
                    updated = true;
                }
            }
        }
        if (updated && convAdapter != null) {
            sortRecentBeans(recentBeans);
            convAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks recentBeans, with index tracking the position. A matching contact id replaces that
     * bean's contact and re-sorts the list, so a new time or pin state moves it. A miss before the
     * last element just moves on, and only a miss on the last element adds the contact as new. For
     * example, with beans [A, B] and an update for C, A misses at index 0, B misses at index 1,
     * which is last, so C is inserted at position 0. On an empty list the loop never runs and
     * nothing is added, which is why the observer handles that case itself.
     */
    private void updateRecentContact(final RecentContact r) {
        int index = 0;
        for (RecentContactBean bean : recentBeans) {
            if (bean.getRecentContact().getContactId().equals(r.getContactId())) {
                bean.setRecentContact(r);
                sortRecentBeans(recentBeans);
                convAdapter.notifyDataSetChanged();
                // Leaving right after the sort also keeps the for-each iterator from moving on
                // over a list the sort has just changed.
                break;
            }
            if (index != (recentBeans.size() - 1)) {
                index++;
                continue;
            }
            //new added item
            RecentContactBean recentContactBean = new RecentContactBean();
            recentContactBean.setRecentContact(r);
            NimUserInfo userInfo = UserInfoManager.getInstance().getUserInfo(r.getContactId());
            if (userInfo != null) {
                recentContactBean.setUserInfo(userInfo);
            } else {
                ArrayList<String> needFetchUserAccount = new ArrayList<>();
                needFetchUserAccount.add(r.getContactId());
                fetchUserInfos(needFetchUserAccount);
            }
            // Inserted at the top without sorting, so its place by pin state and time is only
            // applied on the next sort.
            recentBeans.add(0, recentContactBean);
            convAdapter.notifyItemInserted(0);
            // This break is required: continuing the for-each loop after adding to the list would
            // make its iterator throw ConcurrentModificationException.
            break;
        }
    }


    /**
     * Sorts in place with the pin-then-time comparator; the empty check only skips the call.
     */
    private void sortRecentBeans(List<RecentContactBean> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, recentContactComparator);
    }

    /**
     * Pins or unpins the session at the given position, based on the service's current pin state,
     * and passes an empty extension string. Both success callbacks do nothing and this method does
     * not re-sort, so the new pin order shows only after a later sort. Failures are only logged.
     */
    private void toggleStickTop(int pos) {
        final RecentContactBean recentContactBean = recentBeans.get(pos);
        if (recentContactBean != null) {
            final RecentContact recent = recentContactBean.getRecentContact();
            final String contactId = recent == null ? null : recent.getContactId();
            final SessionTypeEnum sessionType = recent == null ? null : recent.getSessionType();
            if (NIMClient.getService(MsgService.class).isStickTopSession(contactId, sessionType)) {
                NIMClient.getService(MsgService.class).removeStickTopSession(contactId, sessionType, "")
                        .setCallback(new RequestCallback<Void>() {

                            @Override
                            public void onSuccess(Void param) {
                            }

                            @Override
                            public void onFailed(int code) {
                                Timber.e("code:" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Timber.e(exception.getCause());
                            }
                        });
            } else {
                NIMClient.getService(MsgService.class).addStickTopSession(contactId, sessionType, "")
                        .setCallback(new RequestCallback<StickTopSessionInfo>() {
                            @Override
                            public void onException(Throwable exception) {
                                Timber.e(exception.getCause());
                            }

                            @Override
                            public void onSuccess(StickTopSessionInfo param) {
                            }

                            @Override
                            public void onFailed(int code) {
                                Timber.e("code:" + code);
                            }
                        });
            }

        }
    }

    /**
     * SingleClick is applied to this handler. Avatar taps go to MainActivity. Search taps first
     * report an analytics event labeled with the message tab's title, then open the friend search
     * screen.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (avatarView == v) {
            getAttachActivity().onAvatarClick();
            return;
        }

        if (searchView == v) {
            AnalyticsUtils.reportSearchClick(this.getAttachActivity(), this.getString(R.string.tab_message));
            startActivity(SearchMyFriendActivity.class);
            return;
        }
    }

    /**
     * Posts one request for a page of online partners, with this fragment passed to both the
     * request and the callback. Failures are ignored, so the strip keeps what it showed before.
     */
    private void loadOnlineFriends() {
        EasyHttp.post(this).api(new GetMyOnlineFriendApi()
                .setPageIndex(pageIndex)
                .setPageSize(pageSize)
        ).request(new HttpCallback<HttpData<List<PartnerBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<PartnerBean>> dataHttpData) {
                // Partners are replaced when page 0 returns a list. An empty result clears the
                // previous partners, and the layout is hidden.
                if (dataHttpData != null && dataHttpData.getData() != null) {
                    List<PartnerBean> data = dataHttpData.getData();
                    if (pageIndex == 0) {
                        onlinePartners.clear();
                    }
                    if (data != null && data.size() > 0) {
                        onlinePartners.addAll(data);
                    }
                }
                if (onlinePartners == null || onlinePartners.size() == 0) {
                    onlineFriendsLayout.setVisibility(View.GONE);
                } else {
                    onlineFriendsLayout.setVisibility(View.VISIBLE);
                    onlineAdapter.setList(onlinePartners);
                    onlineAdapter.notifyDataSetChanged();
                    //update conv adapter
                    convAdapter.setPartnerList(onlinePartners);
                    convAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Gives the StatusHost defaults, such as showEmpty, the status view found in initView.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Registers both observers with true each time the fragment resumes. Both must already exist,
     * so initData has to run before the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(recentContactDeletedObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }


    /**
     * Builds the menu for each swiped row, with a delete item 68 dp wide. The pin label is checked
     * against the service only for position 0, where it reads cancel_top or top; every other row
     * gets the plain top label.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = AppUtils.dp2px(68.0F);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getAttachActivity())
                    .setImage(R.drawable.icon_del_conv)
                    .setText(R.string.delete)
                    .setTextColor(ContextCompat.getColor(getAttachActivity(), R.color.color_FC8282))
                    .setTextSize(0)
                    .setHeight(Color.WHITE)
                    .setWidth(width);
            SwipeMenuItem topItem = new SwipeMenuItem(getAttachActivity());
            if (position == 0) {
                RecentContactBean recentContactBean = recentBeans.get(position);
                if (recentContactBean != null) {
                    RecentContact recent = recentContactBean.getRecentContact();
                    if (NIMClient.getService(MsgService.class).isStickTopSession(recent == null ? null : recent.getContactId(), recent == null ? null : recent.getSessionType())) {
                        topItem.setText(MessageFragment.this.getString(R.string.cancel_top));
                    } else {
                        topItem.setText(MessageFragment.this.getString(R.string.top));
                    }
                } else {
                    topItem.setText(R.string.top);
                }
            } else {
                topItem.setText(R.string.top);
            }
            topItem.setImage(R.drawable.icon_top_conv)
                    .setTextColor(ContextCompat.getColor(getAttachActivity(), R.color.color_8AC0FD))
                    .setTextSize(0)
                    .setHeight(Color.WHITE)
                    .setWidth(width);

            rightMenu.addMenuItem(deleteItem);// 在RecyclerView的Item右侧添加一个菜单。
        }
    };

    public OnItemMenuClickListener swipeMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
            // The open menu is closed before the tapped action is handled.
            menuBridge.closeMenu();
            menuBridge.getDirection();
            // 根据侧滑菜单上的数据，你可以判断哪个菜单被点击了：
            int menuPosition = menuBridge.getPosition();

            // Index 1 is handled as pin/unpin and index 0 as delete. The creator only adds the
            // delete item to the right menu, so a tap on it reports index 0 and opens the
            // delete dialog.
            if (menuPosition == 1) {
                // top
                toggleStickTop(adapterPosition);
            } else if (menuPosition == 0) {
                //delete
                new MessageDialog.Builder(MessageFragment.this.getAttachActivity())
                        .setTitle(R.string.confirm_delete_conv_title)
                        .setMessage(R.string.confirm_delete_conv_content)
                        .setCancel(R.string.common_cancel)
                        .setConfirm(R.string.delete)
                        .setTextColor(R.id.tv_ui_cancel, ContextCompat.getColor(MessageFragment.this.getAttachActivity(), R.color.common_text_color))
                        .setTextColor(R.id.tv_ui_confirm, ContextCompat.getColor(MessageFragment.this.getAttachActivity(), R.color.color_F14C1F))
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Reads the bean at the position captured when the menu was tapped
                                // and deletes its recent contact as a P2P session. This callback
                                // does not touch recentBeans; the list only shrinks when
                                // recentContactDeletedObserver runs.
                                RecentContactBean recentContactBean = recentBeans.get(adapterPosition);
                                NIMClient.getService(MsgService.class)
                                        .deleteRecentContact2(recentContactBean.getRecentContact().getContactId(), SessionTypeEnum.P2P);

                            }
                        })
                        .show();
            }
        }
    };
}
