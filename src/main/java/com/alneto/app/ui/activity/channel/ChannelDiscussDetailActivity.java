/*
 * Shows one channel discussion: a collapsing header with the channel's avatar, name, counts, topic
 * title, description, link preview and pinned message; a reversed list of root-thread chat
 * messages; and a bottom bar for sending text, images and videos. initData builds the adapter and
 * listeners, then calls loadChannelInfo. Its HTTP result supplies serverId and qchatChannelId,
 * which the chat calls use. History loading, read-marking and the live-message observer are first
 * started from its success handler. History pages are appended to the end of messages, while sent
 * and received messages are inserted at index 0, the newest slot. EventBus events from other
 * screens update reply counts, channel info, pinned state and jump-to-message highlighting.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelInMsgApi;
import com.alneto.app.http.api.ChannelMessageStickyApi;
import com.alneto.app.http.api.EnterVoiceRoomApi;
import com.alneto.app.http.api.GetUserInfoByNimAccIdApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.http.response.ChannelInMsgBean;
import com.alneto.app.http.response.EnterVoiceBean;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.ui.activity.GroupMessageShareActivity;
import com.alneto.app.ui.activity.ImagePreviewActivity;
import com.alneto.app.ui.activity.ImageSelectActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.VoiceRoomActivity;
import com.alneto.app.ui.adapter.ChannelDiscussMultiItemAdapter;
import com.alneto.app.widget.PingFangTextView;
import com.alneto.app.widget.StatusLayout;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BottomSheetDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qcmedia.QCMCallback2;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.alneto.app.aop.SingleClick;
import app.common.bean.ChannelInfo;
import com.alneto.app.http.glide.GlideApp;
import app.util.AppPaths;
import com.alneto.app.other.KeyboardWatcher;
import app.qchat.QChatMessageSender;
import app.contact.UserInfoManager;
import app.util.AnalyticsUtils;
import app.util.AppUtils;
import app.util.PhoneUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import app.util.event.ReplyCountInfo;
import app.widget.sheet.BottomMenuView;
import app.widget.sheet.StringPair;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;
import top.zibin.luban.Luban;

/**
 * 频道内话题页
 */
public class ChannelDiscussDetailActivity extends AppActivity {
    /**
     * Its collapse offset drives the small header avatar through listener, and scrollToTop and the
     * jump-to-message code collapse it with animation.
     */
    private AppBarLayout appBarLayout;
    //顶部布局
    private LinearLayout topLayout;
    /**
     * Hidden until the app bar has scrolled up more than 32dp, and loaded with the same avatar URL
     * as channelAvatarImage.
     */
    private RoundedImageView topHeadImage;
    private LinearLayout topLeftInfoLayout;
    private ImageView backImage;
    private TextView topNameText;//顶部频道名
    private TextView topOnlineCountText;//顶部在线用户数

    //讨论展示布局面板
    private RoundedImageView channelAvatarImage;//频道头像
    private TextView channelNameText;//频道名称
    private PingFangTextView memberCountText;//成员数量
    private TextView discussTitleText;//讨论标题
    private PingFangTextView descText;//讨论描述
    private LinkInfoLayout linkInfoLayout;//链接解析

    //消息列表
    private RecyclerView messageRecyclerView;
    //底部发送栏
    private ImageView addImage;//添加图片和视频按钮
    private LinearLayout imageAddLayout;//相册添加
    private LinearLayout videoAddLayout;//视频添加
    private ImageView stickyFlagImage;//置顶标记
    private TextView stickyText;//置顶消息内容
    private LinearLayout stickyTopLayout;//置顶布局
    private LinearLayout contentLayout;//频道内容

    private EditText contentEdit;//消息输入框
    private LinearLayout bottomMenuLayout;//底部菜单
    /**
     * Created in initData; when the keyboard opens it jumps to the newest message and hides the
     * bottom attachment menu.
     */
    public KeyboardWatcher keyboardObserver;
    private ShapeTextView voiceTextView;//语音按钮
    /**
     * Filled from the EnterVoiceRoomApi response in requestEnterVoiceRoom and passed to
     * QChatMediaKit.connect in connectVoice; 0 until that response arrives.
     */
    public long voiceChannelId;//语音频道id
    /**
     * Set together with voiceChannelId from the same response and used as the server argument of
     * the media connect call.
     */
    public long voiceServerId;//语音服务器id
    /**
     * Set true by connectVoice once the connect succeeds or when the kit already reports a
     * connection; no code in this class sets it back to false.
     */
    private boolean voiceConnected;//是否已连接语音
    /**
     * Read before toggling in onClick: when true the next tap collapses the pinned text to one
     * ellipsized line, when false it lifts the line limit.
     */
    public boolean stickyExpanded;//置顶消息是否展开
    private LinearLayout bottomEditSendLayout;//底部编辑布局
    /**
     * Backing list shared with messageAdapter. Index 0 is the newest message. Indexes into this
     * list are handed to ChannelReplyMessageActivity and come back in REPLY_MESSAGE events.
     */
    private List<ChannelDiscussTypeBean> messages = new ArrayList<>();//消息列表
    private ChannelDiscussMultiItemAdapter messageAdapter;
    private long channelId;//频道id
    private String channelAvatarUrl = "";//频道头像
    private String channelName = "";//频道名称
    /**
     * -1 means no post id was passed in the intent; requestChannelInfo then leaves channelPostId
     * off the request.
     */
    private long postId = -1;//帖子id，未传入时为-1

    /**
     * Set from loadChannelInfo and 0 until it succeeds; sending, history paging, read-marking and
     * the receive filter all use it together with qchatChannelId.
     */
    private long serverId;//云信服务器id
    /**
     * Must match a live message's channel id for the receive observer to show that message.
     */
    private long qchatChannelId;//频道云信id

    /**
     * Passed unchanged to BottomMenuView each time a message is long-pressed.
     */
    private int canEdit;//编辑权限
    /**
     * Set from channel info and overwritten by UPDATE_CHANNEL_STICKY events.
     */
    private int isTop;//是否置顶
    /**
     * Time of the last click that isRapidClick let through; it starts at 0, so the first click is
     * far more than 300 ms later and always passes.
     */
    private long lastClickTime;//上次点击时间
    /**
     * Set in initView and used in onDestroy to report how many whole seconds the page was open.
     */
    private long pageStartTime = 0; //页面开始时间
    public CoordinatorLayout mainLayout;
    private StatusLayout statusLayout;

    /**
     * After each non-empty page it holds the time of that page's last message, and the next
     * request asks for messages up to one millisecond before it.
     */
    private long historyToTime = 0;//拉取历史消息的结束时间，如果是0拉取最新消息
    private long lastTimestamp = 0;

    /**
     * Stamped at the start of each loadHistoryMessages call, including pull-to-refresh calls.
     */
    private long historyRequestTime = 0;//历史消息请求时间

    private SmartRefreshLayout refreshLayout;
    /**
     * Placeholder over mainLayout shown at the end of initData. It is hidden when history arrives
     * fully processed, comes back empty or fails, or when the channel info request fails.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Uuid delivered by the sticky LOCATION_CHANNEL_MESSAGE_RECORD_STICkY event. While set, each
     * fully processed history page ends with a scroll to that message and a 2000 ms highlight.
     */
    private String highlightUuid;

    /**
     * Registered with the chat SDK in observeReceiveMessages and unregistered in onDestroy. Only
     * root-thread messages of this server and channel become rows, so replies and other channels'
     * traffic are dropped. A sender whose profile is cached gets the row added at once. Otherwise
     * the profile is fetched first, so that message appears only after the fetch returns and may
     * land after later messages.
     */
    public Observer<List<QChatMessage>> receiveMessageObserver = new Observer<List<QChatMessage>>() {
        @Override
        public void onEvent(List<QChatMessage> qChatMessages) {
            for(QChatMessage message : qChatMessages) {
                if(message.isRootThread() && message.getQChatChannelId() == qchatChannelId && message.getQChatServerId() == serverId) {
                    // The cached profile is looked up twice; a null result sends the message down
                    // the fetch path in the else branch.
                    if(UserInfoManager.getInstance().getUserInfo(message.getFromAccount()) != null) {
                        String avatar = UserInfoManager.getInstance().getUserInfo(message.getFromAccount()).getAvatar();
                        ChannelDiscussTypeBean bean = createMessageBean(message, avatar);
                        messages.add(0, bean);
                        messageAdapter.notifyDataSetChanged();
                        scrollToTop();
                    } else {
                        List<String> accids = new ArrayList<>();
                        accids.add(message.getFromAccount());
                        UserInfoManager.getInstance().fetchUserInfos(accids).setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {
                                // Exactly one account was requested, so the first entry is taken
                                // as that sender; a sender with no profile returned is skipped.
                                if (param == null || param.isEmpty()) {
                                    return;
                                }
                                String avatar = param.get(0).getAvatar();
                                ChannelDiscussTypeBean bean = createMessageBean(message, avatar);
                                messages.add(0, bean);
                                messageAdapter.notifyDataSetChanged();
                                scrollToTop();
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
     * collapses. If dp2px(32) returns 96, an offset of -100 is below -96 and shows the small
     * header avatar, while -50 hides it.
     */
    private AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset < -AppUtils.dp2px(32)) {
                topHeadImage.setVisibility(View.VISIBLE);
            } else {
                topHeadImage.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_discuss_detail;
    }

    @Override
    public void initView() {
        pageStartTime = System.currentTimeMillis();
        topHeadImage = findViewById(R.id.top_head_image);
        topLeftInfoLayout = findViewById(R.id.top_left_info_layout);
        backImage = findViewById(R.id.back_image);
        topNameText = findViewById(R.id.top_name_text);
        topOnlineCountText = findViewById(R.id.top_title_online_number);
        topLayout = findViewById(R.id.top_layout);
        ImmersionBar.setTitleBar(this, topLayout);
        channelAvatarImage = findViewById(R.id.channel_avatar_image);
        channelNameText = findViewById(R.id.channel_name_text);
        memberCountText = findViewById(R.id.channel_member_count_text);
        discussTitleText = findViewById(R.id.channel_discuss_title_text);
        descText = findViewById(R.id.channel_desc_text);
        linkInfoLayout = findViewById(R.id.channel_discuss_link_info_layout);
        messageRecyclerView = findViewById(R.id.channel_discuss_recyclerview);
        addImage = findViewById(R.id.channel_discuss_add_image);
        imageAddLayout = findViewById(R.id.channel_discuss_image_add_layout);
        videoAddLayout = findViewById(R.id.channel_discuss_video_add_layout);
        stickyFlagImage = findViewById(R.id.sticky_image_flag);
        stickyTopLayout = findViewById(R.id.sticky_top_layout);
        contentLayout = findViewById(R.id.content_layout);
        stickyText = findViewById(R.id.sticky_text);
        contentEdit = findViewById(R.id.content_edit);
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        bottomEditSendLayout = findViewById(R.id.bottom_edit_send_layout);
        voiceTextView = findViewById(R.id.channel_voice_text);
        mainLayout = findViewById(R.id.main_layout);
        refreshLayout = findViewById(R.id.smart_refresh);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Each click on these views goes to onClick, where independent branches compare the view
        // id.
        setOnClickListener(backImage, stickyFlagImage, topLeftInfoLayout, addImage, imageAddLayout, videoAddLayout, voiceTextView);
    }


    @Override
    public void initData() {
        // The channel id defaults to 0 when missing, and the post id defaults to -1, the value
        // requestChannelInfo treats as no post.
        channelId = getIntent().getLongExtra("channelId", 0L);
        postId = getIntent().getLongExtra("channelPostId", -1L);

        // The adapter holds the same list object, so every insert or append below is followed by a
        // notify call to redraw.
        messageAdapter = new ChannelDiscussMultiItemAdapter(messages);
        messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                // Tapping the message body or its reply count opens the reply thread. The position
                // passed along is the index in messages, which a later REPLY_MESSAGE event uses to
                // update that row's count.
                if (R.id.message_all_layout == id) {
                    ChannelReplyMessageActivity.start(ChannelDiscussDetailActivity.this, serverId, qchatChannelId, messages.get(position), position);
                }
                
                if (R.id.reply_count_text == id) {
                    ChannelReplyMessageActivity.start(ChannelDiscussDetailActivity.this, serverId, qchatChannelId, messages.get(position), position);
                }

                // The cast assumes this view is only bound on image rows; the attachment's remote
                // URL is opened in the full-screen previewer.
                if (id == R.id.message_image) {
                    ImageAttachment attachment = (ImageAttachment)messages.get(position).getQChatMessage().getAttachment();
                    String uri = attachment.getUrl();
                    ImagePreviewActivity.start(ChannelDiscussDetailActivity.this, uri);
                }

                // Same pattern for video rows: the attachment is cast to VideoAttachment and its
                // URL is played in VideoShowActivity.
                if (id == R.id.message_video_image) {
                    VideoAttachment attachment = (VideoAttachment)messages.get(position).getQChatMessage().getAttachment();
                    VideoShowActivity.launch(ChannelDiscussDetailActivity.this, attachment.getUrl());
                }

                // The chat account id is not the app's user id, so the server maps it first. The
                // homepage opens only when the reply carries a user object.
                if (id == R.id.message_avatar_image) {
                    String fromAccid = messages.get(position).getQChatMessage().getFromAccount();
                    EasyHttp.post(ChannelDiscussDetailActivity.this).api(new GetUserInfoByNimAccIdApi().setToAccid(fromAccid)).request(new HttpCallback<HttpData<UserBean>>(ChannelDiscussDetailActivity.this) {
                        @Override
                        public void onSucceed(HttpData<UserBean> data) {
                            super.onSucceed(data);
                            if (data!=null && data.getMsg() != null) {
                                PersonalHomepageActivity.start(ChannelDiscussDetailActivity.this, data.getMsg().getUser_id());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            }
        });
        // Builds a fresh bottom sheet on each long press. Reply dismisses the sheet itself, share
        // leaves it open, and sticky hands the sheet to stickyMessage, which dismisses it only on
        // success.
        messageAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                BottomMenuView bottomMenuView = new BottomMenuView(getContext(), canEdit);
                bottomMenuView.setListener(new BottomMenuView.OnMenuClickListener() {
                    @Override
                    public void onReply() {
                        ChannelReplyMessageActivity.start(ChannelDiscussDetailActivity.this, serverId, qchatChannelId, messages.get(position), position);
                        dialog.dismiss();
                    }

                    @Override
                    public void onShare() {
                        GroupMessageShareActivity.start(ChannelDiscussDetailActivity.this, messages.get(position), channelId,postId);
                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void sticky() {
                        stickyMessage(messages.get(position).getQChatMessage().getContent(), dialog);
                    }
                });
                dialog.setContentView(bottomMenuView);
                dialog.show();
                return false;
            }
        });

        // Reverse layout puts position 0 at the bottom. Index 0 of messages, the newest, is drawn
        // nearest the input bar, and older pages appended to the end extend upward.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        messageRecyclerView.setLayoutManager(manager);
        messageRecyclerView.setAdapter(messageAdapter);
        // Starts the chain that fills the header and then loads history; the listeners below are
        // attached while that request is in flight.
        loadChannelInfo();

        // Fires on the Done or Send IME action or on an Enter key-down. The listener returns true
        // on every path, so the key action is consumed here even when nothing is sent.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // A send within 300 ms of the last accepted click is ignored.
                    if (isRapidClick()) {
                        return true;
                    }
                    // The text is trimmed, so input of only spaces counts as empty and is not
                    // sent.
                    String sendMsg = Objects.requireNonNull(contentEdit.getText()).toString().trim();
                    //空内容不发送
                    if (sendMsg.isEmpty()) {
                        return true;
                    }
                    //发送消息内容是文本
                    contentEdit.setText("");
                    QChatMessageSender.getInstance().sendText(serverId, qchatChannelId, sendMsg, new QChatMessageSender.SendCallback() {
                        @Override
                        public void onSent(QChatMessage message) {
                            contentEdit.setText("");
                            ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
                            bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);//文字消息
                            bean.setQChatMessage(message);
                            // The avatar comes from the current user's profile because the sent
                            // message is this user's own.
                            bean.setAvater(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar());
                            messages.add(0, bean);
                            messageAdapter.notifyDataSetChanged();
                            scrollToTop();
                        }

                        @Override
                        public void onFailed(int code) {
                            toast("发送失败:"+code);
                        }
                    });
                }
                return true;
            }
        });

        // Only pull-down refresh is used, and it pages in older history.
        refreshLayout.setEnableLoadMore(false);
        keyboardObserver = KeyboardWatcher.with(this);
        keyboardObserver.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
            }

            @Override
            public void onSoftKeyboardOpened(int i) {
                //弹起键盘回到最底部
                scrollToTop();
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.setVisibility(View.GONE);
                }
            }
        });

        messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All three states fall through to the same branch, so any scroll state change
                // closes the attachment menu.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //隐藏底部菜单
                        if(bottomMenuLayout.getVisibility() == View.VISIBLE) {
                            bottomMenuLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(listener);

        // Each pull requests the next older page, bounded by historyToTime.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadHistoryMessages();
            }
        });

        // Covers mainLayout with the placeholder layout until loadHistoryMessages or a failed
        // loadChannelInfo hides it.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.steleton_channel_discuss)
                .duration(2000)
                .color(R.color.shimmer_color)
                .angle(0)
                .shimmer(false)
                .show();

        // The sender singleton starts logging attachment upload progress here, before any send
        // from this screen.
        QChatMessageSender.getInstance().observeProgress();
    }

    /**
     * Builds but does not send the POST; loadChannelInfo attaches the callback and sends it. The
     * post id is added only when one came in the intent.
     */
    public PostRequest requestChannelInfo(){
        ChannelInMsgApi api = new ChannelInMsgApi().setChannelId(channelId);
        if(postId != -1){
            api.setChannelPostId(postId);
        }
        return EasyHttp.post(this).api(api);
    }

    /**
     * Runs three requests in sequence: one page of history, then profiles for every sender in it,
     * then reply thread info for the page. Only when all three succeed are the page's root-thread
     * messages appended to messages. A failure in the profile or thread step drops the page and
     * leaves the skeleton up if this was the first load. Each call also registers the live-message
     * observer.
     */
    private void loadHistoryMessages() {
        historyRequestTime = System.currentTimeMillis();
        QChatGetMessageHistoryParam param = new QChatGetMessageHistoryParam(serverId, qchatChannelId);
        // 0 means no page has loaded yet, so no upper bound is set and the newest messages come
        // back. Otherwise the bound is one below the last seen time: if the previous page ended at
        // 5000, the next asks up to 4999, which leaves out the message already shown.
        if(historyToTime != 0) {
            param.setToTime(historyToTime-1);
        }
        NIMClient.getService(QChatMessageService.class).getMessageHistory(param).setCallback(new RequestCallback<QChatGetMessageHistoryResult>() {
            @Override
            public void onSuccess(QChatGetMessageHistoryResult param) {
                // The refresh spinner stops as soon as the page returns, before profiles and
                // thread info are fetched.
                refreshLayout.finishRefresh();
                List<QChatMessage> messageList = param.getMessages();
                if(messageList != null && messageList.size() > 0) {
                    // The last entry's time becomes the upper bound for the next page.
                    historyToTime = messageList.get(messageList.size()-1).getTime();
                    // One account is added per message, repeats included, in message order.
                    List<String> accids = new ArrayList<>();
                    for(int i=0; i < messageList.size(); i++) {
                        accids.add(messageList.get(i).getFromAccount());
                    }

                    UserInfoManager.getInstance().fetchUserInfos(accids).setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> userInfos) {
                            //查询消息的回复信息
                            QChatGetMessageThreadInfosParam threadInfosParam = new QChatGetMessageThreadInfosParam(serverId, qchatChannelId, messageList);
                            NIMClient.getService(QChatMessageService.class).getMessageThreadInfos(threadInfosParam).setCallback(new RequestCallback<QChatGetMessageThreadInfosResult>() {
                                @Override
                                public void onSuccess(QChatGetMessageThreadInfosResult param) {
                                    if (skeletonScreen != null) {
                                        skeletonScreen.hide();
                                    }
                                    // Maps message uuid to thread info; messages missing from the
                                    // map get a reply count of 0.
                                    Map<String, QChatMessageThreadInfo> replyMessages = param.getMessageThreadInfoMap();
                                    for(int i=0; i < messageList.size(); i++) {
                                        QChatMessage message = messageList.get(i);
                                        // Only root-thread messages become rows; replies show up
                                        // only through the reply count.
                                        if(message.isRootThread()) {
                                            ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
                                            // Any type other than text or image is shown as a
                                            // video row.
                                            if(message.getMsgType() == MsgTypeEnum.text) {
                                                bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                                            }else if(message.getMsgType() == MsgTypeEnum.image){
                                                bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                                            }else {
                                                bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                                            }
                                            if(replyMessages.containsKey(message.getUuid())) {
                                                bean.setReplyCount(replyMessages.get(message.getUuid()).getTotal());
                                            } else {
                                                bean.setReplyCount(0);
                                            }
                                            // The avatar is read from the profile at index i, the
                                            // same index the message has in messageList.
                                            bean.setAvater(userInfos.get(i).getAvatar());
                                            bean.setQChatMessage(message);
                                            // Records the index within this page's messageList,
                                            // not the row's index in messages.
                                            bean.setPosition(i);
                                            // Appended at the end, which the reversed layout shows
                                            // above the rows already loaded.
                                            messages.add(bean);
                                        }
                                    }
                                    messageAdapter.notifyDataSetChanged();

                                    // Jump-to-message: collapse the header, find the row, scroll
                                    // to it and highlight it for 2000 ms.
                                    if(highlightUuid != null && !highlightUuid.isEmpty()){
                                        appBarLayout.setExpanded(false, true );
                                        //跳转定位到相对应的消息
                                        int index = 0;
                                        // The loop keeps the last matching index. If no row
                                        // matches, index stays 0, so the list scrolls to the
                                        // newest row.
                                        for(int i = 0; i < messages.size(); i++){
                                            if(messages.get(i).getQChatMessage().getUuid().equals(highlightUuid)) {
                                                index = i;
                                            }
                                        }

                                        messageRecyclerView.scrollToPosition(index);
                                        messageAdapter.setHighlightUuid(highlightUuid);
                                        messageAdapter.notifyItemChanged(index);

                                        int finalIndex = index;
                                        // After 2000 ms the highlight uuid is cleared and the same
                                        // row is rebound, removing the highlight.
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageAdapter.setHighlightUuid("");
                                                messageAdapter.notifyItemChanged(finalIndex);
                                            }
                                        }, 2000);
                                    }
                                }

                                @Override
                                public void onFailed(int code) {

                                }

                                @Override
                                public void onException(Throwable exception) {

                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                } else {
                    // An empty page hides the skeleton but leaves historyToTime unchanged, so a
                    // later refresh asks for the same range again.
                    if (skeletonScreen != null) {
                        skeletonScreen.hide();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
            }

            // An exception here neither stops the refresh spinner nor hides the skeleton.
            @Override
            public void onException(Throwable exception) {

            }
        });

        // Runs as soon as the history request is issued, not when it completes.
        observeReceiveMessages();
    }

    /**
     * Marks everything up to the current time as read for this channel; the outcome is ignored.
     */
    private void markMessagesRead() {
        QChatMarkMessageReadParam param = new QChatMarkMessageReadParam(serverId, qchatChannelId, System.currentTimeMillis());
        NIMClient.getService(QChatMessageService.class).markMessageRead(param).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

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
     * Builds a row for a live or single message. The type is chosen as in loadHistoryMessages
     * (text, image, otherwise video), and the reply count starts at 0.
     */
    private ChannelDiscussTypeBean createMessageBean(QChatMessage message, String avatar) {
        ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
        if(message.getMsgType() == MsgTypeEnum.text) {
            bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
        }else if(message.getMsgType() == MsgTypeEnum.image){
            bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
        }else {
            bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
        }
        bean.setReplyCount(0);
        bean.setQChatMessage(message);
        bean.setAvater(avatar);
        return bean;
    }

    /**
     * The true flag registers the observer; onDestroy passes false with the same instance to
     * unregister it.
     */
    private void observeReceiveMessages() {
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(receiveMessageObserver, true);
    }

    /**
     * Asks the SDK to download the message's attachment and ignores the outcome.
     */
    private void downloadAttachment(QChatMessage message) {
        QChatDownloadAttachmentParam param = new QChatDownloadAttachmentParam(message, false);
        NIMClient.getService(QChatMessageService.class).downloadAttachment(param).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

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
     * Fills the header from the server's channel data, stores the chat ids and permissions, then
     * marks messages read and loads the first history page. A null body or null msg returns early
     * and leaves the skeleton up.
     */
    private void loadChannelInfo() {
        requestChannelInfo().request(new HttpCallback<HttpData<ChannelInMsgBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChannelInMsgBean> data) {
                if(data == null || data.getMsg() == null){
                    return;
                }
                ChannelInMsgBean bean = data.getMsg();
                // An is_first of 1 shows a first-join toast and notifies other screens through
                // FIRST_JOIN_CHANNEL.
                if(bean.getIs_first() == 1) {
                    toast(R.string.is_first_join_channel);
                    EventBus.getDefault().post(new Event<>(EventTag.FIRST_JOIN_CHANNEL));
                }
                GlideApp.with(ChannelDiscussDetailActivity.this).load(bean.getAvatarUrl()).into(topHeadImage);
                GlideApp.with(ChannelDiscussDetailActivity.this).load(bean.getAvatarUrl()).into(channelAvatarImage);
                // Channel names are shown with a leading '#', both here and in the expanded
                // header.
                topNameText.setText(new StringBuilder("#").append(bean.getName()).toString());
                topOnlineCountText.setText(getString(R.string.online_user_count_format, PhoneUtils.formatCount(bean.getOnlineCount())));
                channelName = bean.getName();
                channelNameText.setText(new StringBuilder("#").append(bean.getName()).toString());
                memberCountText.setText(getString(R.string.member_count_format, PhoneUtils.formatCount(bean.getUserCount())));
                discussTitleText.setText(new StringBuilder("").append(bean.getTitle()).toString());
                descText.setText(new StringBuilder("").append(bean.getContent()).toString());
                // Only the first parsed link is shown; with none, the link layout is left
                // untouched.
                if (bean.getOgArr() != null && bean.getOgArr().size() > 0) {
                    ParseLinkInfoBean infoBean = bean.getOgArr().get(0);
                    linkInfoLayout.showLinkInfo(infoBean, false);
                }
                // With no pinned message, the content block sits 33dp from the top and the pinned
                // bar is hidden. Otherwise 73dp leaves room for the visible pinned bar, held to
                // one line with an up arrow.
                if(bean.getTopMsgContent().isEmpty()) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.setMargins(0, AppUtils.dp2px(33), 0, 0);
                    contentLayout.setLayoutParams(params);

                    stickyTopLayout.setVisibility(View.GONE);
                    stickyFlagImage.setVisibility(View.GONE);
                    stickyText.setText(R.string.channel_sticky_content_empty);
                    stickyText.setTextColor(getResources().getColor(R.color.color_86909C));
                }else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.setMargins(0, AppUtils.dp2px(73), 0, 0);
                    contentLayout.setLayoutParams(params);

                    stickyTopLayout.setVisibility(View.VISIBLE);
                    stickyText.setText(bean.getTopMsgContent());
                    stickyText.setLines(1);
                    stickyFlagImage.setVisibility(View.VISIBLE);
                    stickyFlagImage.setImageResource(R.drawable.flag_arrow_up);
                    stickyText.setTextColor(getResources().getColor(R.color.color_4E5969));
                }
                // Long.valueOf throws NumberFormatException if the server id is not a decimal
                // number.
                serverId = Long.valueOf(bean.getYxServerId());
                qchatChannelId = bean.getYxMsgChannelId();
                canEdit = bean.getCanEdit();
                //是否为置顶
                isTop = bean.getIsTop();
                //频道头像
                channelAvatarUrl = bean.getAvatarUrl();

                //标记数据已读
                markMessagesRead();
                // History loads only after channel info succeeds. If the info request fails, the
                // skeleton is hidden and the failure is reported.
                loadHistoryMessages();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
            }
        });
    }

    /**
     * Each branch checks the clicked view's id. The image and video pickers are also gated by
     * isRapidClick.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if( R.id.channel_voice_text == view.getId() ) {
            // The room name is the header's displayed text, which includes the leading '#'.
            VoiceRoomActivity.startVoiceRoom(ChannelDiscussDetailActivity.this, channelId, topNameText.getText().toString());
        }

        if( R.id.sticky_image_flag == view.getId() ) {
            //置顶消息面板的展开收起
            if(stickyExpanded){
                stickyFlagImage.setImageResource(R.drawable.flag_arrow_down);
                stickyText.setLines(1);
                stickyText.setEllipsize(TextUtils.TruncateAt.END);
            }else{
                stickyText.setEllipsize(null);
                stickyText.setMaxLines(Integer.MAX_VALUE);
                stickyFlagImage.setImageResource(R.drawable.flag_arrow_up);

            }
            stickyExpanded = !stickyExpanded;
        }

        if ( R.id.top_left_info_layout == view.getId() ) {
            //频道名称点击，进入频道详情内页
            ChannelDetailInfoByIdActivity.start(this, channelId);
        }

        if (R.id.back_image == view.getId()) {
            finish();
        }

        if(R.id.channel_discuss_add_image == view.getId()){
            // Hides the keyboard, toggles the attachment menu, then jumps to the newest message.
            hideKeyboard(bottomEditSendLayout);
            if(bottomMenuLayout.getVisibility() == View.VISIBLE) {
                bottomMenuLayout.setVisibility(View.GONE);
            }else {
                bottomMenuLayout.setVisibility(View.VISIBLE);
            }
            scrollToTop();
        }

        if(R.id.channel_discuss_image_add_layout == view.getId()){
            if (isRapidClick()) {
                return;
            }
            ImageSelectActivity.start(ChannelDiscussDetailActivity.this, 1, new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(List<String> list) {
                    if(list != null && list.size() > 0){
                        try {
                            // Luban's get() compresses the selected files synchronously, and only
                            // the first compressed file is sent. Any exception, including one from
                            // compression, is printed and nothing is sent.
                            File file = Luban.with(ChannelDiscussDetailActivity.this).load(list).get().get(0);
                            ChannelDiscussDetailActivity.this.showDialog();
                            //发送消息
                            QChatMessageSender.getInstance().sendImage(serverId, qchatChannelId, file, new QChatMessageSender.SendCallback() {
                                @Override
                                public void onSent(QChatMessage message) {
                                    // On success the dialog and attachment menu close and the
                                    // image row is inserted as the newest.
                                    ChannelDiscussDetailActivity.this.hideDialog();
                                    toast(R.string.send_success);
                                    bottomMenuLayout.setVisibility(View.GONE);
                                    ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
                                    bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                                    bean.setQChatMessage(message);
                                    bean.setAvater(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar());
                                    messages.add(0, bean);
                                    messageAdapter.notifyDataSetChanged();
                                    scrollToTop();
                                }

                                @Override
                                public void onFailed(int code) {
                                    ChannelDiscussDetailActivity.this.hideDialog();
                                    toast(R.string.send_failed);
                                    Timber.e("sendMsgImage failed:"+code);
                                }
                            });
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        if(R.id.channel_discuss_video_add_layout == view.getId()){
            if (isRapidClick()) {
                return;
            }
            // The gallery is limited to videos with exactly one selection; the chosen file's real
            // path is wrapped in a File and sent.
            PictureSelector.create(ChannelDiscussDetailActivity.this)
                    .openGallery(SelectMimeType.ofVideo())
                    .setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .setImageEngine(AppPaths.createImageEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            if(result != null && result.size() > 0){
                                ChannelDiscussDetailActivity.this.showDialog();
                                String uri = result.get(0).getRealPath();
                                File file = new File(uri);
                                //发送消息
                                QChatMessageSender sender = QChatMessageSender.getInstance();
                                sender.sendVideo(ChannelDiscussDetailActivity.this, serverId,qchatChannelId, file, new QChatMessageSender.SendCallback() {
                                    @Override
                                    public void onSent(QChatMessage message) {
                                        toast(R.string.send_success);
                                        ChannelDiscussDetailActivity.this.hideDialog();
                                        bottomMenuLayout.setVisibility(View.GONE);
                                        ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
                                        bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                                        bean.setQChatMessage(message);
                                        bean.setAvater(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar());
                                        messages.add(0, bean);
                                        messageAdapter.notifyDataSetChanged();
                                        scrollToTop();
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        ChannelDiscussDetailActivity.this.hideDialog();
                                        toast(R.string.send_failed);
                                        Timber.e("sendMsgVideo failed:"+code);
                                    }
                                });
                            }
                        }

                        // Cancelling the picker does nothing; the progress dialog is shown only
                        // after a result arrives.
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * 置顶消息
     * @param message 消息内容
     */
    private void stickyMessage(String message, BottomSheetDialog dialog) {
        // Posts the text as the channel's pinned content. On a reply with a non-null msg it
        // updates the pinned bar, moves the content down to 73dp and closes the menu sheet. On
        // failure only a toast is shown and the sheet stays open.
        EasyHttp.post(this).api(new ChannelMessageStickyApi().setChannelId(channelId).setTopMsgContent(message)).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> data) {
                if(data != null && data.getMsg() != null) {
                    stickyText.setText(message);
                    dialog.dismiss();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.setMargins(0, AppUtils.dp2px(73), 0, 0);
                    contentLayout.setLayoutParams(params);

                    stickyTopLayout.setVisibility(View.VISIBLE);
                    toast(R.string.sticky_message_success);
                }
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(ChannelDiscussDetailActivity.this, "失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    //列表倒序排列，位置0即最新消息
    private void scrollToTop() {
        // Collapses the app bar with animation before jumping to position 0.
        appBarLayout.setExpanded(false, true );
        messageRecyclerView.scrollToPosition(0);
    }

    /**
     * Initializes the media kit only when it is not yet initialized; on success, go decides
     * whether the voice room opens. If the kit is already initialized, the method does nothing, so
     * no room opens. Errors go only to the base callback.
     */
    private void initVoiceAndOpenRoom(boolean go) {
        if(!QChatMediaKit.getInstance().isInitialized()) {
            QChatMediaKit.getInstance().initialize(this, new QCMCallback2<Void>() {
                @Override
                public void onSuccess(Void param) {
                    super.onSuccess(param);
                    if(go) {
                        VoiceRoomActivity.startVoiceRoom(ChannelDiscussDetailActivity.this,channelId, channelName);
                    }
                }

                @Override
                public void onError(QChatMediaErrorType status, int code, String message) {
                    super.onError(status, code, message);
                }
            });
        }
    }

    /**
     * Asks the server for the voice channel and server ids, stores both, then initializes the
     * media kit with the same go flag. A failed request is ignored.
     */
    private void requestEnterVoiceRoom(boolean go) {
        EasyHttp.post(this)
                .api(new EnterVoiceRoomApi(channelId))
                .request(new HttpCallback<HttpData<EnterVoiceBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EnterVoiceBean> data) {
                        // Both ids go through Long.valueOf, which throws NumberFormatException for
                        // text that is not a decimal number.
                        voiceChannelId = Long.valueOf(data.getMsg().getYx_rtc_channel_id());
                        voiceServerId = Long.valueOf(data.getMsg().getYx_server_id());

                        initVoiceAndOpenRoom(go);
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Connects to voiceServerId and voiceChannelId over RTC unless the kit already reports a
     * connection, in which case only the flag is set. The elapsed connect time in milliseconds is
     * logged on success. On error voiceConnected keeps its previous value.
     */
    private void connectVoice() {
        long startTime = System.currentTimeMillis();
        if(!QChatMediaKit.getInstance().isConnected()) {
            Log.i("xxcc", "===" +startTime);
            QChatMediaKit.getInstance().connect(voiceServerId, voiceChannelId, QChatMediaType.RTC, new QCMCallback2<Void>(){
                @Override
                public void onSuccess(Void param) {
                    super.onSuccess(param);
                    Log.i("xxcc", "===" +(System.currentTimeMillis() - startTime));
                    voiceConnected = true;
                    Log.i("xxcc", "==connectVoiceSuccess=");
                }

                @Override
                public void onError(QChatMediaErrorType status, int code, String message) {

                    super.onError(status, code, message);
                }
            });
        }else {
            voiceConnected = true;
        }
    }

    /*
     * 防止点击过快
     * */
    public boolean isRapidClick() {
        // Returns true, meaning ignore, when this call comes 0 to 300 ms after the last accepted
        // click. Only accepted clicks move lastClickTime: after an accepted click at 1000, a tap
        // at 1200 is ignored and one at 1400 is 400 ms later and accepted. A negative gap, from
        // the clock moving back, is accepted.
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        long tmp = currentTime - lastClickTime;
        if (0 <= tmp && tmp <= 300) flag = true;
        else {
            flag = false;
            lastClickTime = currentTime;
        }
        return flag;
    }

    /**
     * Handles events from other screens on the main thread; each tag is handled in its own case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event){
        switch (event.getTag()){
            case FINISH_CHANNEL_DISCUSS_DETAIL_ACTIVITY:
                finish();
                break;
            case EXIT_CHANNEL_SUCCESS:
                finish();
                break;
            case UPDATE_CHANNEL_STICKY:
                // The event data is cast to int.
                isTop = (int)event.getData();
                break;
            case LOCATION_CHANNEL_MESSAGE_RECORD:
                // Same jump-and-highlight steps as after a history load, but for a uuid delivered
                // while the page is open; only rows already loaded into messages can be found.
                StringPair info = (StringPair) event.getData();
                appBarLayout.setExpanded(false, true);
                //跳转定位到相对应的消息
                int index = 0;
                for(int i = 0; i < messages.size(); i++){
                    if(messages.get(i).getQChatMessage().getUuid().equals(info.getFirst())) {
                        index = i;
                    }
                }

                // Scrolls to index. The highlight itself is
                // set on index.
                messageRecyclerView.scrollToPosition(index);
                messageAdapter.setHighlightUuid(info.getFirst());
                messageAdapter.notifyItemChanged(index);

                int finalIndex = index;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.setHighlightUuid("");
                        messageAdapter.notifyItemChanged(finalIndex);
                    }
                }, 2000);
                break;
            case REPLY_MESSAGE:
                // The position is the messages index that was passed to
                // ChannelReplyMessageActivity. It is applied only while it is still inside the
                // list, so an index past the end is ignored.
                ReplyCountInfo event1 = (ReplyCountInfo) event.getData();
                if(messages != null && messages.size() > event1.position) {
                    messages.get(event1.position).setReplyCount(event1.replyCount);
                    messageAdapter.notifyItemChanged(event1.position);
                }
                break;
            case SETTING_CHANNEL_INFO:
                // Refreshes the avatar and name in both the collapsed and expanded headers, and
                // the name later used for analytics and the voice room.
                ChannelInfo channelInfoEvent = (ChannelInfo) event.getData();
                GlideApp.with(ChannelDiscussDetailActivity.this).load(channelInfoEvent.getAvatarUrl()).into(topHeadImage);
                GlideApp.with(ChannelDiscussDetailActivity.this).load(channelInfoEvent.getAvatarUrl()).into(channelAvatarImage);
                topNameText.setText(new StringBuilder("#").append(channelInfoEvent.getName()).toString());
                channelName = channelInfoEvent.getName();
                channelNameText.setText(new StringBuilder("#").append(channelInfoEvent.getName()).toString());
                break;

            default:
                break;
        }
    }

    /**
     * As a sticky subscriber this also receives the last posted event of this kind when
     * registered, so a uuid posted before the page opened is kept and used once history loads. The
     * event is not removed from the bus here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBusSticky(Event event){
        switch (event.getTag()){
            case LOCATION_CHANNEL_MESSAGE_RECORD_STICkY:
                StringPair info = (StringPair) event.getData();
                highlightUuid = info.getFirst();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the attachment menu; only a press with the menu hidden finishes the
        // page.
        if(bottomMenuLayout.getVisibility() == View.VISIBLE) {
            bottomMenuLayout.setVisibility(View.GONE);
        }else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭吐司
        ToastUtils.cancel();

        // Unregisters the same observer instance that was registered, then drops the reference.
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(receiveMessageObserver, false);
        receiveMessageObserver = null;
        long durationMs = System.currentTimeMillis() - pageStartTime;     //计算页面耗时
        // Whole seconds, truncated: 65,900 ms reports 65.
        int second = (int) (durationMs / 1000);                     //将时间换算成秒
        // Reports the page view with the channel name, the channel tab title, the app name, an
        // empty field and the seconds spent.
        AnalyticsUtils.reportPageView(this, channelName, getResources().getString(R.string.tab_channel), getResources().getString(R.string.app_name), "", second);
    }

    /**
     * Only the channel id is passed, so postId stays -1 and the info request carries no post id.
     */
    public static void start(Activity activity, long channelId) {
        Intent intent = new Intent(activity, ChannelDiscussDetailActivity.class);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    /**
     * The first id goes into the channelId extra and the second into channelPostId, so the channel
     * info request includes the post id.
     */
    public static void startWithPost(Activity activity, long postId, long discussId){
        Intent intent = new Intent(activity, ChannelDiscussDetailActivity.class);
        intent.putExtra("channelId", postId);
        intent.putExtra("channelPostId", discussId);
        activity.startActivity(intent);
    }
}
