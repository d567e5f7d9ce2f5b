/*
 * Shows the user's recent IM sessions in a pull-to-refresh list, with pinned sessions first and
 * newest first within each group. It also lets the user search by name, pin or unpin a session,
 * and open a chat screen. Two paths feed the shared contacts list: paged queries to the messaging
 * SDK, where a refresh replaces the list and a load-more appends to it, and a live observer that
 * merges changes by contact id. Each session is wrapped in a RecentContactBean whose user info
 * comes from a local cache or from a batched fetch that fills the rows later. After each update
 * the status layout switches between content and an empty state, and a search swaps the adapter's
 * data to a filtered list until the keyword is cleared.
 */
package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.response.NoticeUnreadBean;
import com.alneto.app.http.response.RecentContactBean;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.P2PChatActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.alneto.app.ui.adapter.AlneToChatAdapter;
import com.alneto.app.ui.dialog.CommonBottomListDialog;
import com.alneto.app.widget.StatusLayout;
import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import app.util.event.Event;
import app.util.event.EventTag;
import app.contact.UserInfoManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own listener for refresh, row clicks, the options dialog and the search box,
 * so all of those callbacks share the fields below.
 */
public class AlneToChatFragment extends AppFragment<MainActivity> implements StatusHost, OnRefreshLoadMoreListener, OnItemClickListener, OnItemLongClickListener, CommonBottomListDialog.OnItemSelectedListener<RecentContactBean>, TextWatcher {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private StatusLayout statusLayout;

    private AlneToChatAdapter chatAdapter;

    /**
     * Every session loaded or observed so far. The adapter shows this list except while a search
     * keyword is set. It is set to null in onDestroyView, and the async callbacks check for null
     * before touching it.
     */
    private List<RecentContactBean> contacts;
    /**
     * Rows that match the current keyword. A new list replaces it on each non-empty keystroke.
     */
    private List<RecentContactBean> filteredContacts;
    /**
     * 通知
     */
    private View noticeButton;
    private View noticeDot;

    private EditText searchEditText;

    private CommonBottomListDialog<RecentContactBean> optionsDialog;
    /**
     * Labels for the options dialog. The list is created together with the dialog and refilled on
     * each long click.
     */
    private ArrayList<String> optionLabels;

    /**
     * Adapter position of the last long-pressed row. The pin and unpin callbacks in onItemSelected
     * read it later, after the SDK replies.
     */
    private int clickedPosition;

    /**
     * Kept so that the same observer instance can be unregistered in onDestroyView.
     */
    private Observer<List<RecentContact>> recentContactObserver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ban_qu_chat;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void showLoadingAnimation(int loadingImageResId) {
        StatusViewHelper.showLoadingAnimation(this, loadingImageResId);
    }

    @Override
    public void showStatusIconAndText(int drawableId, int stringId) {
        StatusViewHelper.showStatusIconAndText(this, drawableId, stringId);
    }

    @Override
    public void showStatusWithListener(int drawableId, int statusId, StatusLayout.OnRetryListener onRetryListener) {
        StatusViewHelper.showStatusResourcesWithListener(this, drawableId, statusId, onRetryListener);
    }

    @Override // app.alneto.base.ui.StatusHost
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override // app.alneto.base.ui.StatusHost
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override // app.alneto.base.ui.StatusHost
    public void showCustomStatus(Drawable drawable, CharSequence charSequence, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable, charSequence, listener);
    }

    @Override // app.alneto.base.ui.StatusHost
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Shows the network-error state and uses the given listener as its retry action.
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override // app.alneto.base.ui.StatusHost
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }
    
    @Override
    public void initView() {
        contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();

        noticeDot = findViewById(R.id.iv_notice_dot);
        noticeButton = findViewById(R.id.iv_notice);

        searchEditText = findViewById(R.id.et_search);

        refreshLayout = findViewById(R.id.refresh_layout);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter is given contacts as its data. updateRecentContact compares getData() with
        // contacts by reference to tell whether a search list is showing.
        chatAdapter = new AlneToChatAdapter(contacts);

        recyclerView.setAdapter(chatAdapter);
        setOnClickListener(noticeButton);

        chatAdapter.setOnItemClickListener(this);
        chatAdapter.setOnItemLongClickListener(this);

        searchEditText.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        queryRecentContacts(null, true);
        // Registers the live observer after the first page is requested. Passing true to
        // observeRecentContact registers it, and the false in onDestroyView removes it.
        observeRecentContacts();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        queryRecentContacts(null, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // An empty list has no anchor, so null starts again from the newest session. Otherwise
        // the last item is the oldest non-sticky session after sorting, so it serves as the
        // anchor for the next page.
        RecentContact recentContact = contacts.isEmpty() ? null : contacts.get(contacts.size() - 1).getRecentContact();
        queryRecentContacts(recentContact, false);
    }

    private void observeRecentContacts() {
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver = new Observer<List<RecentContact>>() {

                    @Override
                    public void onEvent(List<RecentContact> recentContacts) {
                        // An empty list means no page has been merged yet, or the last page was
                        // empty, so the event's sessions become the whole list. Otherwise each
                        // session in the event is merged into the list by contact id.
                        if (contacts.isEmpty()) {
                            List<RecentContactBean> recentContactBeans = buildBeans(recentContacts);
                            contacts.addAll(recentContactBeans);

                            sortContacts(contacts);
                            chatAdapter.notifyDataSetChanged();
                            if (contacts != null && contacts.size() != 0) {
                                clearStatusLayout();
                            }else {
                                showEmpty();
                            }

                        }else {
                            for (RecentContact recentContact : recentContacts) {
                                updateRecentContact(recentContact);
                            }
                            // Posted after merging so that other subscribers can update unread
                            // counts.
                            EventBus.getDefault().post(new Event<>(EventTag.UPDATE_IM_UNREAD));

                            if (contacts != null && contacts.size() != 0) {
                                clearStatusLayout();
                            }else {
                                showEmpty();
                            }
                        }
                    }
                }, true);
    }

    /**
     * Passing null as the anchor starts from the newest session. Each call asks for up to 100
     * sessions older than the anchor; a refresh replaces contacts with them, a load-more appends
     * them.
     */
    private void queryRecentContacts(RecentContact recentContact, boolean isRefreshing) {
        NIMClient.getService(MsgService.class)
                .queryRecentContacts(recentContact, QueryDirectionEnum.QUERY_OLD, 100)
                .setCallback(new RequestCallback<List<RecentContact>>() {
                    @Override
                    public void onSuccess(List<RecentContact> recentContacts) {
                        stopLoading(isRefreshing);
                        // The view was destroyed before the reply arrived.
                        if (contacts == null) return;
                        // Because the list is cleared first, the duplicate filter below has
                        // nothing to drop on a refresh.
                        if (isRefreshing) contacts.clear();
                        // A pinned session older than the anchor is listed already, at the top.
                        if (recentContacts != null) {
                            // Example: contacts holds pinned A and then C, and C is the anchor. A
                            // reply of A and D loses A here, so only D is appended.
                            for (RecentContactBean listed : contacts) {
                                recentContacts.removeIf(r -> r.getContactId().equals(listed.getRecentContact().getContactId()));
                            }
                        }
                        if (recentContacts != null && recentContacts.size() > 0) {
                            List<RecentContactBean> recentContactBeans = buildBeans(recentContacts);
                            contacts.addAll(recentContactBeans);

                            sortContacts(contacts);
                            // Rows may have been added or removed, so the whole data set is
                            // reported as changed.
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            // A page that is empty after filtering is taken as the end of the
                            // history, so load-more is turned off.
                            refreshLayout.setEnableLoadMore(false);
                        }

                        if (contacts.size() == 0) {
                            showStatusIconAndText(R.drawable.no_system_notice_data, R.string.status_layout_no_data_yet);
                        }else {
                            clearStatusLayout();
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        // A failure only stops the indicator. The list and the status layout keep
                        // their previous state.
                        stopLoading(isRefreshing);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        stopLoading(isRefreshing);
                    }
                });
    }

    /**
     * Replaces the session that has the same contact id and re-sorts the list. A new id is inserted at position
     * 0 without re-sorting. Because the insert check sits inside the loop, nothing is inserted
     * when contacts is empty.
     */
    private void updateRecentContact(RecentContact recentContact) {
        for (int i = 0; i < contacts.size(); i++) {
            RecentContactBean contact = contacts.get(i);
            if (contact.getRecentContact()
                    .getContactId().equals(recentContact.getContactId())) {
                // The bean is updated in place, so the list is re-sorted to move it by its new
                // time or pin state.
                contact.setRecentContact(recentContact);
                sortContacts(contacts);
                chatAdapter.notifyDataSetChanged();
                return;
            }

            if (i == contacts.size() - 1) {
                RecentContactBean bean = new RecentContactBean();
                bean.setRecentContact(recentContact);
                // Cached user info fills the row now. Otherwise a fetch fills it later through
                // applyUserInfos.
                NimUserInfo user = UserInfoManager.getInstance()
                        .getUserInfo(recentContact.getContactId());
                if (user != null) {
                    bean.setUserInfo(user);
                }else {
                    ArrayList<String> uids = new ArrayList<>();
                    uids.add(recentContact.getContactId());
                    fetchUserInfos(uids);
                }

                contacts.add(0, bean);
                // While a search shows its own list, the new row waits in contacts.
                if (chatAdapter.getData() == contacts) {
                    chatAdapter.notifyItemInserted(0);
                }
                return;
            }
        }
    }


    /**
     * Returns one bean per session, in input order. Ids without cached user info are collected so
     * that a single fetch covers all of them.
     */
    private List<RecentContactBean> buildBeans(List<RecentContact> recentContacts) {
        ArrayList<String> ids = new ArrayList<>();
        // This local list shadows the field of the same name, so the field is not touched here.
        ArrayList<RecentContactBean> contacts = new ArrayList<>();

        for (RecentContact recentContact : recentContacts) {
            RecentContactBean contact = new RecentContactBean();

            contact.setRecentContact(recentContact);
            NimUserInfo userInfo = UserInfoManager.getInstance()
                    .getUserInfo(recentContact.getContactId());
            if (userInfo != null) {
                contact.setUserInfo(userInfo);
            }else {
                ids.add(recentContact.getContactId());
            }
            contacts.add(contact);
        }

        if (!ids.isEmpty()) {
            fetchUserInfos(ids);
        }

        return contacts;
    }

    /**
     * The result is merged by applyUserInfos. Failures are ignored, and the affected rows stay
     * without user info.
     */
    private void fetchUserInfos(List<String> uids) {
        NIMClient.getService(UserService.class).fetchUserInfo(uids)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> list) {
                        applyUserInfos(list);
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    /**
     * Ends whichever indicator the request started: refresh when isRefreshing is true, load-more
     * otherwise.
     */
    private void stopLoading(boolean isRefreshing) {
        if (isRefreshing) {
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
    }

    private void sortContacts(List<RecentContactBean> contacts) {
        if (contacts.size() == 0) {
            return;
        }
        // Collections.sort is stable, so sessions with the same pin state and the same time keep
        // their current order.
        Collections.sort(contacts, recentContactComparator);
    }

    /**
     * Pinned sessions come first, and within the same pin state the later time comes first.
     * Example: two unpinned sessions with times 200 and 100 give a diff of 100, which returns -1,
     * so the session at 200 sorts ahead. The pin state is asked of the SDK on every comparison.
     */
    private static final Comparator<RecentContactBean> recentContactComparator = (o1, o2) -> {
        boolean aSticky = NIMClient.getService(MsgService.class)
                .isStickTopSession(o1.getRecentContact().getContactId(),
                        o1.getRecentContact().getSessionType());
        boolean bSticky = NIMClient.getService(MsgService.class)
                .isStickTopSession(o2.getRecentContact().getContactId(),
                        o2.getRecentContact().getSessionType());
        if (aSticky ^ bSticky) {
            return aSticky ? -1 : 1;
        }else {
            long diff = o1.getRecentContact().getTime() - o2.getRecentContact().getTime();
            return diff == 0 ? 0 : ((diff > 0) ? -1 : 1);
        }
    };

    private void applyUserInfos(List<NimUserInfo> users) {
        if (contacts == null) return;
        boolean modify = false;
        // Each fetched account is matched against every row by contact id, so the work grows with
        // users times rows.
        for (UserInfo userInfo : users) {
            for (RecentContactBean bean : contacts) {
                if (userInfo.getAccount().equals(bean.getRecentContact().getContactId())) {
                    bean.setUserInfo(userInfo);
                    modify = true;
                }
            }
        }

        // The list is re-sorted and the adapter notified only if some row received info. The range
        // notify passes -1 as the change payload.
        if (modify && chatAdapter != null) {
            sortContacts(contacts);
            chatAdapter.notifyItemRangeChanged(0, contacts.size(), -1);
        }
    }

    public static AlneToChatFragment newInstance() {
        return new AlneToChatFragment();
    }


    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        clickedPosition = position;
        RecentContactBean recentContactBean = (RecentContactBean) adapter.getData().get(position);

        // The dialog and the label list are made once and reused for later long clicks.
        if (optionsDialog == null) {
            optionsDialog = new CommonBottomListDialog<>();
            optionLabels = new ArrayList<>();
            optionsDialog.setListener(this);
        }

        boolean isTop = NIMClient.getService(MsgService.class).isStickTopSession(recentContactBean.getRecentContact()
                .getContactId(), recentContactBean.getRecentContact()
                .getSessionType());
        optionLabels.clear();
        // The dialog offers a single option, and its label follows the session's current pin
        // state.
        optionLabels.add(getString(isTop ? R.string.cancel_top : R.string.top_message));

        Bundle arguments = new Bundle();
        // The labels go under the key arr and the long-pressed bean under the key data.
        arguments.putStringArrayList("arr", optionLabels);
        arguments.putSerializable("data", recentContactBean);
        optionsDialog.setArguments(arguments);
        optionsDialog.show(getChildFragmentManager(), CommonBottomListDialog.class.getName());
        // The long click is consumed, so releasing the press does not also open the chat.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // Only the unread-notice event is handled. A null payload leaves the dot as it is.
        if (event.getTag() == EventTag.GET_UNREAD_NOTICE) {
            NoticeUnreadBean data = (NoticeUnreadBean) event.getData();

            if (data != null) {
                if (data.getTotal_count() > 0) {
                    noticeDot.setVisibility(View.VISIBLE);
                }else {
                    noticeDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Reads from the adapter's current data, so during a search the position indexes the
        // filtered list.
        RecentContactBean data = (RecentContactBean) adapter.getData().get(position);

        Intent intent = new Intent(getAttachContext(), P2PChatActivity.class);
        intent.putExtra("chat_user_info", data.getUserInfo());
        startActivity(intent);
    }

    @Override
    public void onItemSelected(RecentContactBean bean, int i) {
        RecentContact recentContact = bean.getRecentContact();

        MsgService service = NIMClient.getService(MsgService.class);
        String contactId = recentContact.getContactId();
        SessionTypeEnum sessionType = recentContact.getSessionType();
        if (service.isStickTopSession(contactId, sessionType)) {
            service.removeStickTopSession(contactId, sessionType, "")
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Refreshes the row first, then re-sorts contacts so that the unpinned
                            // session falls back into time order.
                            chatAdapter.refreshItem(clickedPosition);
                            sortContacts(contacts);
                            chatAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
        }else {
            service.addStickTopSession(contactId, sessionType, "")
                    .setCallback(new RequestCallback<StickTopSessionInfo>() {
                        @Override
                        public void onSuccess(StickTopSessionInfo stickTopSessionInfo) {
                            // The adapter moves the row at clickedPosition to the top, using the
                            // new pin info.
                            chatAdapter.moveToTop(clickedPosition, stickTopSessionInfo);
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == noticeButton) {
            // Opens the notice list.
            startActivity(NoticeListActivity.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // contacts is set to null here, so the recent-contact observer is unregistered first.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }

        if (chatAdapter != null) {
            chatAdapter.setOnItemClickListener(null);
            chatAdapter.setOnItemLongClickListener(null);
            // Clears whichever list the adapter holds, which is filteredContacts during a search.
            chatAdapter.getData().clear();
            chatAdapter = null;
        }

        if (searchEditText != null) {
            searchEditText.addTextChangedListener(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A non-empty keyword shows a case-sensitive substring match on the user name. An empty
     * keyword restores the full list. Each search fills a new filteredContacts and hands it to
     * the adapter in place of contacts, which keeps every session.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = s.toString();
        if (keyword.length() != 0) {
            filteredContacts = new ArrayList<>();

            for (RecentContactBean bean: contacts) {
                // user info may not be fetched yet
                if (bean.getUserInfo() == null) {
                    continue;
                }
                String name = bean.getUserInfo()
                        .getName();
                if (name != null && name.contains(keyword)) {
                    filteredContacts.add(bean);
                }
            }
            chatAdapter.setNewInstance(filteredContacts);
        }else {
            // Pins changed during the search moved rows of the filtered list only.
            sortContacts(contacts);
            chatAdapter.setNewInstance(contacts);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
