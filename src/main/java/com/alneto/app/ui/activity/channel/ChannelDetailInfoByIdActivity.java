/*
 * Shows a channel's member list, a member search, and a row of channel actions: pin, message
 * history, exit or settings, and share. initView binds the views, then initData wires the adapters
 * and pull-to-refresh listeners, starts the first member load and requests the channel detail. The
 * detail reply fills the fields the click handlers read later: stickyState, role, teamId,
 * sourceId, channelName and channelIcon. Typing in the keyword box swaps the member list for the
 * search list, and clearing the box swaps it back. Taps pass through a repeat-tap filter before
 * handleClick dispatches on the view id, and the exit and share dialogs call back in through the
 * static accessors.
 */
package com.alneto.app.ui.activity.channel;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelCancelStickyApi;
import com.alneto.app.http.api.ChannelDetailInfoApi;
import com.alneto.app.http.api.ChannelExitApi;
import com.alneto.app.http.api.ChannelStickyApi;
import com.alneto.app.http.api.ChannelUserListApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelDetailInfoBean;
import com.alneto.app.http.response.ChannelUserListBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.P2PChatActivity;
import com.alneto.app.ui.adapter.ChannelMemberAdapter;
import com.alneto.app.ui.adapter.P2PUserTagsAdapter;
import com.alneto.app.ui.dialog.CommonBottomListDialog;
import com.alneto.app.ui.dialog.ShareBottomDialog;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.aop.SingleClickAspect;
import app.util.event.Event;
import timber.log.Timber;
import app.util.event.EventTag;
import com.alneto.app.http.glide.GlideApp;
import app.contact.UserInfoManager;
import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import com.alneto.app.ui.dialog.MessageDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelDetailInfoByIdActivity extends AppActivity implements StatusHost {

    /**
     * Backs memberAdapter. A page-0 reply clears it and any later page is appended, so the click
     * listener's position indexes into this list.
     */
    private ArrayList<ChannelUserListBean> memberList = new ArrayList<>();
    private ChannelMemberAdapter memberAdapter;
    private RecyclerView memberRecyclerView;
    private SmartRefreshLayout memberRefreshLayout;
    /**
     * Zero-based page index for loadMembers. A refresh resets it to 0 and load-more increments it
     * before the request is sent.
     */
    private int memberPage;
    private EditText keywordEdit;
    private SmartRefreshLayout searchRefreshLayout;
    private RecyclerView searchRecyclerView;
    /**
     * Page index of the search list. loadSearchResults overwrites it with the page it is asked
     * for, so load-more continues from the last search request.
     */
    private int searchPage;
    private ArrayList<ChannelUserListBean> searchList = new ArrayList<>();
    private ChannelMemberAdapter searchAdapter;
    private LinearLayout stickyLayout;
    private ImageView stickyImage;
    private TextView stickyText;
    private LinearLayout historyLayout;
    private LinearLayout exitLayout;
    private ImageView exitImage;
    private TextView exitText;
    private LinearLayout shareLayout;
    private long channelId;
    /**
     * 1 when the channel is pinned. It comes from is_top in the detail reply and is updated by
     * sticky and cancelSticky; handleClick uses it to choose which of the two requests to send.
     */
    private int stickyState;
    /**
     * Copied from can_edit. A value of 1 turns the exit row into a settings entry and makes
     * handleClick open ChannelSettingActivity instead of the exit dialog.
     */
    private int role;
    private TitleBar titleBar;
    private StatusLayout statusLayout;
    private StatusLayout searchStatusLayout;
    private RecyclerView tagRecyclerView;
    private P2PUserTagsAdapter tagsAdapter;
    private ArrayList<UserTagBean> userTags = new ArrayList<>();
    private String targetUserId = "";
    private RoundedImageView headImage;
    private TextView channelNameText;
    private TextView likeNumText;
    private TextView shareNumText;
    /**
     * True when the launching intent carried a targetUserId extra, which only startFromNotice
     * adds. It enables the temporary keyword on the member list and the filling of the top-info
     * views.
     */
    public boolean hasTargetUser;
    /**
     * teamId and sourceId come from yx_server_id and yx_msg_channel_id in the detail reply. They
     * stay 0 until that reply arrives and are passed on to ChannelSearchRecordActivity.
     */
    private long teamId;
    private long sourceId;
    /**
     * Name and avatar URL from the detail reply. They are read later by the exit dialog, by the
     * settings screen and, through getChannelName, by the share listener, and they stay empty
     * until the reply lands.
     */
    private String channelName = "";
    private String channelIcon = "";
    private TextView rememberText;
    private LinearLayout topInfoLayout;

    /**
     * Opens the screen for a channel with no target user, so hasTargetUser ends up false and
     * isFromNotice reads as false in handleClick.
     */
    public static void start(Activity activity, long channelId) {
        Intent intent = new Intent(activity, ChannelDetailInfoByIdActivity.class);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    /**
     * Also passes a target user id and the isFromNotice flag. The flag is not read at start; it is
     * forwarded when the history row is tapped.
     */
    public static void startFromNotice(Activity activity, long channelId, String targetUserId, boolean isFromNotice) {
        Intent intent = new Intent(activity, ChannelDetailInfoByIdActivity.class);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("isFromNotice", isFromNotice);
        activity.startActivity(intent);
    }

    // 供分享与退出对话框的监听器访问
    public static long getChannelId(ChannelDetailInfoByIdActivity activity) {
        return activity.channelId;
    }

    /**
     * Gives ShareOptionListener whatever name loadChannelDetail has stored at the moment of the
     * call.
     */
    public static String getChannelName(ChannelDetailInfoByIdActivity activity) {
        return activity.channelName;
    }

    /**
     * Lets ExitChannelDialogListener reach the private exitChannel request.
     */
    public static void exitChannelAction(ChannelDetailInfoByIdActivity activity) {
        activity.exitChannel();
    }

    @Override
    public void initData() {
        targetUserId = this.getIntent().getStringExtra("targetUserId");
        // The flag follows whether the extra is present, not its value. start adds no such extra,
        // so from there the id read above is null and the flag is false.
        if (this.getIntent().hasExtra("targetUserId")) {
            hasTargetUser = true;
        } else {
            hasTargetUser = false;
        }
        // A missing extra yields channel id 0, and every request below then carries it.
        channelId = getIntent().getLongExtra("channelId", 0);
        // The lists are recreated here before their adapters are built, so each adapter holds the
        // same list object that its click listener and loader use.
        memberList = new ArrayList<ChannelUserListBean>();
        memberAdapter = new ChannelMemberAdapter(memberList);
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position indexes memberList, the adapter's backing list; the member's accid is
                // then used to open a chat.
                ChannelDetailInfoByIdActivity.this.openP2PChat(ChannelDetailInfoByIdActivity.this.memberList.get(position).getAccid());
            }
        });
        LinearLayoutManager channelMemberManager = new LinearLayoutManager(this);
        memberRecyclerView.setLayoutManager(channelMemberManager);
        memberRecyclerView.setAdapter(memberAdapter);
        searchList = new ArrayList<ChannelUserListBean>();
        searchAdapter = new ChannelMemberAdapter(searchList);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Same as above for the search list. searchList is the list given to searchAdapter
                // here and to setList on each search reply.
                ChannelDetailInfoByIdActivity.this.openP2PChat(ChannelDetailInfoByIdActivity.this.searchList.get(position).getAccid());
            }
        });
        LinearLayoutManager channelSearchManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(channelSearchManager);
        searchRecyclerView.setAdapter(searchAdapter);

        memberRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down restarts paging at page 0, and that reply clears memberList before
                // adding rows.
                memberPage = 0;
                loadMembers();
            }
        });
        memberRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page of 20; onFail in loadMembers undoes this
                // increment.
                memberPage++;
                loadMembers();
            }
        });

        searchRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchPage = 0;
                // Search paging reads the box text untrimmed at the moment of the gesture.
                loadSearchResults(searchPage, keywordEdit.getText().toString());
            }
        });
        searchRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                searchPage++;
                loadSearchResults(searchPage, keywordEdit.getText().toString());
            }
        });

        // autoRefresh runs the refresh listener set above, so it must come after
        // setOnRefreshListener. That first run fetches page 0 of the members.
        memberRefreshLayout.autoRefresh();
        // The top info block is hidden from the start, yet loadChannelDetail still fills its views
        // when a target user is present.
        hideTopInfo();
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key as well as the keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    // 搜索按钮点击事件
                    String query = keywordEdit.getText().toString().trim();
                    // A query of only spaces trims to empty: it shows a hint and returns false,
                    // leaving the event to default handling. A non-empty query swaps in the search
                    // list and fetches its page 0.
                    if (!query.isEmpty()) {
                        searchRefreshLayout.setVisibility(View.VISIBLE);
                        memberRefreshLayout.setVisibility(View.GONE);
                        loadSearchResults(0, query);
                        return true; // 返回 true 表示事件已处理
                    } else {
                        // 如果搜索框为空，给出提示
                        Toast.makeText(ChannelDetailInfoByIdActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    }
                }
                return false; // 返回 false 表示事件未处理
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a search with the untrimmed text, so typing ab sends one request
                // for a and another for ab. Emptying the box shows the member list again without
                // any request.
                if (s.toString().length() == 0) {
                    searchRefreshLayout.setVisibility(View.GONE);
                    memberRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    searchRefreshLayout.setVisibility(View.VISIBLE);
                    memberRefreshLayout.setVisibility(View.GONE);
                    loadSearchResults(0, s.toString());
                }

            }
        });
        // The detail request runs alongside the member load started by autoRefresh. The fields it
        // fills are read later by the click handlers and dialogs.
        loadChannelDetail();
    }

    private void hideTopInfo() {
        topInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Requests page memberPage of 20 members. The callback works out which gesture to finish by
     * checking whether memberPage is 0.
     */
    private void loadMembers() {
        EasyHttp.post(this)
                .api(new ChannelUserListApi()
                        .setChannelId(channelId)
                        .setPageIndex(memberPage)
                        .setPageSize(20)
                )
                .request(new HttpCallback<HttpData<List<ChannelUserListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelUserListBean>> result) {
                        // Page 0 came from a refresh, so the old rows are dropped; any other page
                        // ends a load-more and is appended.
                        if (memberPage == 0) {
                            memberList.clear();
                            memberRefreshLayout.finishRefresh();
                        } else {
                            memberRefreshLayout.finishLoadMore();
                        }
                        if (result != null && result.getMsg() != null) {
                            List<ChannelUserListBean> userList = result.getMsg();
                            memberList.addAll(userList);
                            // With a target user, the adapter gets targetUserId as its keyword and
                            // is redrawn. After 2000 ms the keyword is set to empty and the list
                            // is redrawn again.
                            if (hasTargetUser) {
                                memberAdapter.setKeyword(targetUserId);
                                memberAdapter.notifyDataSetChanged();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        memberAdapter.setKeyword("");
                                        memberAdapter.notifyDataSetChanged();
                                    }
                                }, 2000);
                            } else {
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Errors end the spinner and step memberPage back, so the failed page is requested again.
                    @Override
                    public void onFail(Exception e) {
                        if (memberPage == 0) {
                            memberRefreshLayout.finishRefresh(false);
                        } else {
                            memberPage--;
                            memberRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Requests one page of up to 100 members matching keyword. searchPage is set first, so
     * load-more asks for the following page of the same search.
     */
    private void loadSearchResults(int page, String keyword) {
        searchPage = page;
        EasyHttp.post(this)
                .api(new ChannelUserListApi()
                        .setChannelId(channelId)
                        .setPageIndex(page)
                        .setPageSize(100)
                        .setSearchContent(keyword)
                )
                .request(new HttpCallback<HttpData<List<ChannelUserListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelUserListBean>> result) {
                        // The list is cleared on each successful reply, so the view holds only the
                        // rows of the latest page.
                        searchList.clear();
                        // page is the captured argument, not searchPage, so the gesture that
                        // started this request is the one finished even if searchPage changed
                        // meanwhile.
                        if (page == 0) {
                            searchRefreshLayout.finishRefresh();
                        } else {
                            searchRefreshLayout.finishLoadMore();
                        }
                        if (result != null && result.getMsg() != null) {
                            List<ChannelUserListBean> userList = result.getMsg();
                            searchList.addAll(userList);
                            searchAdapter.setList(searchList);
                            searchAdapter.notifyDataSetChanged();
                            // An empty result hides the list and shows the no-data icon and text;
                            // a non-empty result shows the list and clears the status view.
                            if (searchList.size() == 0) {
                                searchRecyclerView.setVisibility(View.GONE);
                                showStatusIconAndText(R.drawable.no_system_notice_data, R.string.no_search_date);
                            } else {
                                if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                                    searchRecyclerView.setVisibility(View.VISIBLE);
                                }
                                clearStatusLayout();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (page == 0) {
                            searchRefreshLayout.finishRefresh(false);
                        } else {
                            searchRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Fetches the channel detail, called once from initData. onFail does nothing, so on failure
     * stickyState, role, teamId, sourceId, channelName and channelIcon keep their defaults.
     */
    private void loadChannelDetail() {
        EasyHttp.post(this)
                .api(new ChannelDetailInfoApi()
                        .setChannelId(channelId)
                )
                .request(new HttpCallback<HttpData<ChannelDetailInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChannelDetailInfoBean> result) {
                        super.onSucceed(result);
                        if (result != null && result.getMsg() != null) {
                            ChannelDetailInfoBean channelDetailInfoBean = result.getMsg();
                            // Avatar, name, tags and the like and share counts are filled only
                            // when a target user was passed in.
                            if (hasTargetUser) {
                                showUserTags(channelDetailInfoBean.getTag_arr());
                                GlideApp.with(ChannelDetailInfoByIdActivity.this)
                                        .load(channelDetailInfoBean.getAvatar_url())
                                        .into(headImage);
                                channelNameText.setText(channelDetailInfoBean.getName());
                                likeNumText.setText("" + channelDetailInfoBean.getLike_count());
                                shareNumText.setText("" + channelDetailInfoBean.getShare_count());
                            }
                            // is_top of 1 means pinned. A can_edit of 1 swaps the exit icon and
                            // text for the settings ones.
                            stickyState = channelDetailInfoBean.getIs_top();
                            role = channelDetailInfoBean.getCan_edit();
                            applyStickyView(stickyState == 1);
                            if (role == 1) {
                                exitImage.setImageResource(R.drawable.channel_chat_setting_setting);
                                exitText.setText(R.string.setting);
                            } else {
                                exitImage.setImageResource(R.drawable.channel_chat_setting_exit);
                                exitText.setText(R.string.exit);
                            }
                            // The member count follows the label in brackets; a user_count of 35,
                            // for example, gives the label followed by (35).
                            rememberText.setText(getResources().getString(R.string.channel_remember) + "(" + channelDetailInfoBean.getUser_count() + ")");
                            // Stored for handleClick: teamId and sourceId go to the history
                            // screen, and channelName and channelIcon go to the settings screen
                            // and the exit dialog.
                            teamId = channelDetailInfoBean.getYx_server_id();
                            sourceId = channelDetailInfoBean.getYx_msg_channel_id();
                            channelName = channelDetailInfoBean.getName();
                            channelIcon = channelDetailInfoBean.getAvatar_url();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        memberRefreshLayout = findViewById(R.id.smart_refresh);
        memberRecyclerView = findViewById(R.id.recycler_view);
        keywordEdit = findViewById(R.id.et_keyword);
        searchRefreshLayout = findViewById(R.id.smart_refresh_search);
        searchRecyclerView = findViewById(R.id.recycler_view_search);
        stickyLayout = findViewById(R.id.channel_setting_sticky_layout);
        stickyImage = findViewById(R.id.channel_sticky_image);
        stickyText = findViewById(R.id.channel_sticky_text);
        historyLayout = findViewById(R.id.channel_setting_history_layout);
        exitLayout = findViewById(R.id.channel_setting_exit_layout);
        exitImage = findViewById(R.id.channel_setting_exit_image);
        exitText = findViewById(R.id.channel_setting_exit_text);
        shareLayout = findViewById(R.id.channel_setting_share_layout);
        statusLayout = findViewById(R.id.status_layout);
        searchStatusLayout = findViewById(R.id.status_layout_search);
        tagRecyclerView = findViewById(R.id.recyclerview_tag);
        headImage = findViewById(R.id.head_image);
        channelNameText = findViewById(R.id.channel_name_text);
        likeNumText = findViewById(R.id.like_num_text);
        shareNumText = findViewById(R.id.share_num_text);
        rememberText = findViewById(R.id.channel_remember_text);
        topInfoLayout = findViewById(R.id.top_info_layout);
        setOnClickListener(stickyLayout, historyLayout, exitLayout, shareLayout);
    }

    /**
     * Null or empty tags hide the row. Otherwise a new adapter is built over userTags, and the
     * tags are appended to that list rather than replacing it.
     */
    public void showUserTags(List<UserTagBean> tagArr) {
        if (tagArr == null || tagArr.size() == 0) {
            tagRecyclerView.setVisibility(View.GONE);
        } else {
            initTagList();
            tagRecyclerView.setVisibility(View.VISIBLE);
            userTags.addAll(tagArr);
            tagsAdapter.notifyDataSetChanged();
        }
    }

    private void initTagList() {
        tagsAdapter = new P2PUserTagsAdapter(userTags);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this.getContext());
        // In the Flexbox library, 0 is the row direction and 0 is flex-start justification, so
        // tags are laid out left to right from the start edge.
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        // 设置RecyclerView的样式（对应于FlexBoxLayout）
        tagRecyclerView.setLayoutManager(flexboxLayoutManager);
        // 为RecyclerView设置适配器
        tagRecyclerView.setAdapter(tagsAdapter);
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The StatusHost layout is the one inside the search area, not statusLayout, so status
        // views from the search reply appear there.
        return searchStatusLayout;
    }

    @Override
    public void showLoadingAnimation(int animationResId) {
        StatusViewHelper.showLoadingAnimation(this, animationResId);
    }

    @Override
    public void showStatusIconAndText(int iconResId, int textResId) {
        StatusViewHelper.showStatusIconAndText(this, iconResId, textResId);
    }

    @Override
    public void showStatusWithListener(int iconResId, int textResId, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusResourcesWithListener(this, iconResId, textResId, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_detail_info_by_id;
    }

    @Override
    public void showLoading() {
        StatusViewHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        StatusViewHelper.showNoData(this);
    }

    @Override
    public void showCustomStatus(Drawable drawable, CharSequence message, StatusLayout.OnRetryListener listener) {
        StatusViewHelper.showStatusContent(this, drawable, message, listener);
    }

    @Override
    public void setRetryListener(StatusLayout.OnRetryListener listener) {
        // Registers the retry listener by showing the network-error status with it.
        StatusViewHelper.showNetworkError(this, listener);
    }

    @Override
    public void clearStatusLayout() {
        StatusViewHelper.hideStatus(this);
    }

    /**
     * Runs on the main thread. A LOCATION_CHANNEL_MESSAGE_RECORD event closes this screen; other
     * tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()) {
            case LOCATION_CHANNEL_MESSAGE_RECORD: {
                this.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Static description of the onClick execution point. initAspectJoinPoints builds it from the
     * static initializer, and onClick uses it to create a join point for each tap.
     */
    private static /* synthetic */ JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Each tap builds a join point for this call and hands it to checkFastClick, together with the
     * SingleClickAspect instance and the SingleClick annotation; checkFastClick decides whether
     * handleClick runs. Any Throwable is passed on unchanged through rethrow.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // The SingleClick annotation is looked up reflectively once and then cached.
                annotation = ChannelDetailInfoByIdActivity.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            checkFastClick(this, view, joinPoint, singleClickAspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Cache for the SingleClick annotation on onClick, filled on the first tap.
     */
    private static /* synthetic */ Annotation onClickAnnotation;

    /**
     * Builds a key from the declaring class, the method name and the arguments, for example the
     * class name, then .onClick(, then the tapped view's toString, then ). The aspect keeps one
     * last time and one last key, so a tap whose key differs from the previous one is not held
     * back.
     */
    private static final void checkFastClick(ChannelDetailInfoByIdActivity channelDetailInfoByIdActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick timeoutMillis) {
        Signature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        String className = methodSignature.getDeclaringType().getName();
        String methodName = methodSignature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] objects = proceedingJoinPoint.getArgs();
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            if (i == 0) {
                builder.append(object);
            } else {
                builder.append(", ");
                builder.append(object);
            }
        }
        builder.append(")");
        String key = builder.toString();
        long time = System.currentTimeMillis();
        long value = time - SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(singleClickAspect);
        // Example: with an annotation value of 1000 and a second tap on the same view 400 ms
        // later, value is 400, which is below 1000 and the keys match, so the tap is logged and
        // dropped here.
        if (value < timeoutMillis.value() && key.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", timeoutMillis.value(), key);
            return;
        }
        // Time and key are stored only for taps that pass, so in a run of rapid taps each one is
        // measured against the last accepted tap.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(singleClickAspect, time);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(singleClickAspect, key);
        handleClick(channelDetailInfoByIdActivity, view, proceedingJoinPoint);
    }

    static {
        // The join point description must exist before the first onClick, so it is built when the
        // class loads.
        initAspectJoinPoints();
    }

    /**
     * 初始化AspectJ注解点
     */
    private static void initAspectJoinPoints() {
        Factory factory = new Factory("ChannelDetailInfoByIdActivity.java", ChannelDetailInfoByIdActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.alneto.app.ui.activity.channel.ChannelDetailInfoByIdActivity", "android.view.View", "view", "", "void"), 312);
    }

    /**
     * Dispatches by view id; the four ids are distinct, so at most one branch runs per tap. The
     * history branch passes the ids from the detail reply and the isFromNotice extra, which is
     * false when absent. The share branch shows the bottom share dialog.
     */
    private static final /* synthetic */ void handleClick(ChannelDetailInfoByIdActivity channelDetailInfoByIdActivity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.channel_setting_sticky_layout) {
            if (channelDetailInfoByIdActivity.stickyState == 1) {
                channelDetailInfoByIdActivity.cancelSticky();
            } else {
                channelDetailInfoByIdActivity.sticky();
            }
        }
        if (view.getId() == R.id.channel_setting_history_layout) {
            ChannelSearchRecordActivity.start(channelDetailInfoByIdActivity, channelDetailInfoByIdActivity.teamId, channelDetailInfoByIdActivity.sourceId, channelDetailInfoByIdActivity.channelId, channelDetailInfoByIdActivity.getIntent().getBooleanExtra("isFromNotice", false));
        }
        if (view.getId() == R.id.channel_setting_exit_layout) {
            if (channelDetailInfoByIdActivity.role == 1) {
                ChannelSettingActivity.start(channelDetailInfoByIdActivity, channelDetailInfoByIdActivity.channelId, channelDetailInfoByIdActivity.channelIcon, channelDetailInfoByIdActivity.channelName);
            } else {
                new MessageDialog.Builder(channelDetailInfoByIdActivity)
                        .setMessage(Html.fromHtml(new StringBuilder("即将退出&ldquo; ").append(channelDetailInfoByIdActivity.channelName).append(" &rdquo;").toString()))
                        .setTitle("")
                        .setConfirm(R.string.exit)
                        .setListener(new ExitChannelDialogListener(channelDetailInfoByIdActivity))
                        .show();
            }
        }
        if (view.getId() == R.id.channel_setting_share_layout) {
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog();
            shareBottomDialog.show(channelDetailInfoByIdActivity.getSupportFragmentManager(), CommonBottomListDialog.class.getName());
            // ShareOptionListener maps the row position picked in this dialog to an action.
            shareBottomDialog.setListener(new ShareOptionListener(channelDetailInfoByIdActivity));
        }
    }

    /**
     * The listener is set on the shared UserInfoManager before the refresh call. A loaded user
     * opens P2PChatActivity, and a failure calls hideDialog.
     */
    private void openP2PChat(String account) {
        // 监听用户信息回调
        UserInfoManager.getInstance().setListener(new UserInfoManager.UserInfoListener() {

            @Override
            public void onUserInfoLoaded(final NimUserInfo userInfo) {
                P2PChatActivity.launch(ChannelDetailInfoByIdActivity.this, userInfo);
            }

            @Override
            public void onUserInfoFailed() {
                hideDialog();
            }
        });

        // 刷新好友详细信息
        UserInfoManager.getInstance().refreshUserInfo(account, true);
    }

    /**
     * true shows the cancel-pin icon with the sticky_cancel_channel_success text; false shows the
     * pin icon with the channel_setting_sticky text.
     */
    private void applyStickyView(boolean sticky) {
        if (sticky) {
            stickyImage.setImageResource(R.drawable.channel_chat_setting_sticky_cancel);
            stickyText.setText(getResources().getString(R.string.sticky_cancel_channel_success));
        } else {
            stickyImage.setImageResource(R.drawable.channel_chat_setting_sticky);
            stickyText.setText(getResources().getString(R.string.channel_setting_sticky));
        }
    }

    /**
     * Pins the channel. Only a reply with a non-null msg sets stickyState to 1, redraws the row
     * and posts UPDATE_CHANNEL_STICKY carrying 1.
     */
    private void sticky() {
        EasyHttp.post(this)
                .api(new ChannelStickyApi()
                        .setChannelId(channelId)
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        if (result != null && result.getMsg() != null) {
                            toast(R.string.sticky_message_success);

                            stickyState = 1;

                            applyStickyView(true);
                            EventBus.getDefault().post(new Event<>(EventTag.UPDATE_CHANNEL_STICKY, stickyState));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Toast.makeText(ChannelDetailInfoByIdActivity.this, "失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Unpins the channel. Only a reply with a non-null msg sets stickyState to 0, redraws the row
     * and posts UPDATE_CHANNEL_STICKY carrying 0.
     */
    private void cancelSticky() {
        EasyHttp.post(this)
                .api(new ChannelCancelStickyApi()
                        .setChannelId(channelId)
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        if (result != null && result.getMsg() != null) {
                            toast(R.string.sticky_cancel_channel_success);

                            stickyState = 0;

                            applyStickyView(false);
                            EventBus.getDefault().post(new Event<>(EventTag.UPDATE_CHANNEL_STICKY, stickyState));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Toast.makeText(ChannelDetailInfoByIdActivity.this, "失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Leaves the channel. A reply with a non-null msg finishes the screen, shows a toast and posts
     * EXIT_CHANNEL_SUCCESS; a failure shows a toast and keeps the screen open.
     */
    private void exitChannel() {
        EasyHttp.post(this)
                .api(new ChannelExitApi()
                        .setChannelId(channelId)
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        if (result != null && result.getMsg() != null) {
                            ChannelDetailInfoByIdActivity.this.finish();
                            toast(R.string.exit_channel_success);
                            EventBus.getDefault().post(new Event(EventTag.EXIT_CHANNEL_SUCCESS));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Toast.makeText(ChannelDetailInfoByIdActivity.this, "失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    // 不声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and any Throwable passes through. The
        // RuntimeException return type lets callers write throw rethrow(...), so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
