/*
 * Runs a one-to-one chat screen on the NIM messaging SDK. It reads the peer's NimUserInfo from the
 * launch intent, builds a ChatSessionInfo, wires the emoticon keyboard and media choosers, and
 * shows messageList in a RecyclerView. History queries add to the front of that shared list, while
 * incoming, status-driven and sent messages add to its end. A time-tag entry from
 * createEmptyMessage goes in when the list is empty or more than ten minutes pass since the last
 * entry. Observers are registered in initData and removed in onDestroy, and the peer's profile and
 * online state come from two chained HTTP calls.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClickAspect;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetOnlineStateNewApi;
import com.alneto.app.http.api.GetUserInfoByNimAccIdApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.GetOnlineStateBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.nim.chat.MessageListAdapter;
import com.alneto.app.nim.chat.RViewHolder;
import com.alneto.app.widget.keyboard.XhsEmoticonsKeyBoard;
import com.alneto.app.widget.keyboard.widget.EmoticonsEditText;
import com.alneto.app.widget.keyboard.widget.FuncLayout;
import com.alneto.app.widget.p2p.ChatTopUserInfoLayout;
import com.ezreal.audiorecordbutton.AudioRecordButton;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import app.nim.attachment.CommunityAttachment;
import app.nim.chat.media.ChatSessionInfo;
import app.nim.chat.media.MessageBinder;
import app.nim.chat.media.MessageFactory;
import app.nim.chat.media.SoundAnimator;
import app.contact.UserInfoManager;
import com.hjq.permissions.OnPermissionCallback;
import app.util.AppConstants;
import app.util.AppPaths;
import app.util.AppUtils;
import app.util.ChatTextUtils;
import app.util.DateUtils;
import app.util.event.Event;
import shared.common.app.widget.MediaChooseDialog;
import app.widget.emoticon.model.ListItem;
import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.util.ScreenUtil;
import app.widget.sheet.StringPair;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.lang.annotation.Annotation;

import top.zibin.luban.Luban;
import timber.log.Timber;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点对点聊天Activity
 */
public class P2PChatActivity extends AppActivity
        implements MessageFactory.MessageQueryCallback, FuncLayout.OnFuncKeyBoardListener {

    /**
     * Puts the peer under the "chat_user_info" extra, which is the same key initData reads back;
     * the screen finishes at once when that extra is absent.
     */
    public static void launch(Activity activity, NimUserInfo userInfo) {
        Intent i = new Intent(activity, P2PChatActivity.class);
        i.putExtra("chat_user_info", userInfo);
        activity.startActivity(i);
    }


    // Views
    private XhsEmoticonsKeyBoard emoticonsKeyBoard;
    private RecyclerView recyclerView;
    private TextView userNameView;
    private TextView onlineStatusView;
    private ImageView moreButton;
    private RoundedImageView headImageView;
    /**
     * Collapsed with animation by scrollToBottom each time the list jumps to its newest entry.
     */
    public AppBarLayout appBarLayout;
    private ChatTopUserInfoLayout topUserInfoLayout;

    // Chat
    private ChatSessionInfo sessionConfig;
    private MessageFactory messageHelper;
    private MessageListAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter and activity share this one list instance, so every change made here must be
     * followed by a notify call on messageAdapter; loadHistoryMessages treats an entry with an
     * empty uuid as a time tag.
     */
    private List<IMMessage> messageList;
    private SoundAnimator soundAnimator;

    // Data
    private NimUserInfo userInfo;

    // State
    private boolean isPlayingAudio = false;
    /**
     * Holds the uuid of the message whose audio is playing, or "" when none plays;
     * playAudioMessage compares against it so that a second tap on the same bubble stops playback
     * instead of restarting it.
     */
    private String playingUuid = "";

    // Observers
    private Observer<List<IMMessage>> messagesObserver;
    /**
     * Handles status changes from the SDK: appends call messages for this peer and, for every
     * other message, copies the new send and attachment status into the matching list entry.
     */
    private Observer<IMMessage> statusObserver;
    private Observer<AttachmentProgress> progressObserver;

    @Override
    public void initData() {
        Intent i = getIntent();

        // A missing intent leaves userInfo null, which is handled by the finish branch just below.
        if (i != null) {
            userInfo = (NimUserInfo) i.getSerializableExtra("chat_user_info");
        }

        // Every later step reads the peer's account, so without it the screen closes before any
        // view, session or observer is set up.
        if (userInfo == null) {
            finish();
            return;
        }

        // The view fields are assigned only in initView, so initView must run before this method,
        // and sessionConfig must exist before the title, adapter and observers read it.
        initSessionConfig();

        showTitleName();
        initInputView();
        initMessageList();
        initObservers();

        // 注册观察者
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messagesObserver, true);
        NIMClient.getService(MsgServiceObserve.class)
                .observeMsgStatus(statusObserver, true);
        NIMClient.getService(MsgServiceObserve.class)
                .observeAttachmentProgress(progressObserver, true);

        // History loads last: messageList and the adapter already exist, and observers registered
        // just above append any message that arrives while the query runs.
        loadHistoryMessages();
    }

    private void initSessionConfig() {

        NimUserInfo meInfo = UserInfoManager.getInstance().getCurrentUserInfo();

        sessionConfig = new ChatSessionInfo();
        // The session id is the peer's account, and history queries and their anchors are built
        // from it.
        sessionConfig.setSessionId(userInfo.getAccount());
        sessionConfig.setSessionType(SessionTypeEnum.P2P);
        // Avatar url also receives the peer's account; the observers and onResume compare session
        // ids against getAvatarUrl, so it must stay equal to the peer account.
        sessionConfig.setAvatarUrl(userInfo.getAccount());
        sessionConfig.setName(meInfo.getAccount());

        // 设置用户信息
        sessionConfig.setSelfUserInfo(userInfo);
        // setSelfUserInfo received the peer and setUserInfo gets the current user here;
        // showTitleName reads the peer's name back through getSelfUserInfo.
        sessionConfig.setUserInfo(meInfo);

        messageHelper = new MessageFactory(this, sessionConfig);
    }

    private void showTitleName() {
        // Uses getIconUrl as the title when it is non-empty, otherwise the peer's name; in the
        // shown code nothing sets the icon url, so the name is what appears.
        if (!TextUtils.isEmpty(sessionConfig.getIconUrl())) {
            userNameView.setText(sessionConfig.getIconUrl());
        } else {
            userNameView.setText(sessionConfig.getSelfUserInfo().getName());
        }
    }

    /**
     * Posts the peer's server user id to the online-state API and rewrites onlineStatusView from
     * the reply; a null reply, null payload or failed request leaves the view as it was.
     */
    private void loadOnlineState(String userId) {
        (com.hjq.http.EasyHttp.post(this)
                .api(new GetOnlineStateNewApi().setToUserId(userId))).request(new com.hjq.http.listener.HttpCallback<HttpData<GetOnlineStateBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<GetOnlineStateBean> data) {

                        if (data != null && data.getMsg() != null) {

                            GetOnlineStateBean bean = data.getMsg();

                            // Only the value 1 counts as online; any other value, including 0,
                            // falls to the last-heartbeat text.
                            if (1 == bean.getIs_online()) {
                                onlineStatusView.setText("当前在线");
                                Drawable drawable = getResources().getDrawable(R.drawable.online_dot);
                                onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                // Pads 4 dp between the green-dot drawable and the text, converted
                                // to pixels for the current screen density.
                                onlineStatusView.setCompoundDrawablePadding(AppUtils.dp2px(4.0F));
                            } else {
                                // Shows the time since the last heartbeat, as formatted by
                                // DateUtils with its flag set to true, followed by the word for
                                // online.
                                onlineStatusView.setText(new StringBuilder("")
                                        .append(DateUtils.formatTimeAgoFromString(bean.getLastHeartTime(), true))
                                        .append("在线").toString());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // ignore
                    }
                });
    }

    /**
     * Wires the emoticon keyboard, the image and camera chooser, text send and voice recording;
     * every path ends in sendMessage.
     */
    private void initInputView() {
        EmoticonsEditText editText = emoticonsKeyBoard.getEditText();
        // The emoticon adapter receives emoticonClickListener, a field initializer, so it is
        // already non-null when this method runs.
        ChatTextUtils.setupEditText(editText);
        emoticonsKeyBoard.setAdapter(ChatTextUtils.createEmoticonAdapter(this, emoticonClickListener));
        // Routes the keyboard's panel callbacks to onFuncPop and onFuncClose in this activity.
        emoticonsKeyBoard.setFuncListener(this);

        // One dialog instance is created here and reused by every tap on the multimedia button.
        MediaChooseDialog chooseDialog = new MediaChooseDialog(this);
        chooseDialog.setOnChooseListener(new MediaChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(int type) {
                if (MediaChooseDialog.TYPE_GALLERY == type) {
                    ImageSelectActivity.start(P2PChatActivity.this, 9, new ImageSelectActivity.OnPhotoSelectListener() {
                        @Override
                        public void onSelected(List<String> data) {
                            // A null or empty selection sends nothing.
                            if (data != null && data.size() > 0) {
                                try {
                                    // Each selected file goes through Luban first;
                                    // only the files it returns are sent, one image message per
                                    // file. An exception aborts the rest of the batch.
                                    List<File> fs = Luban.with(P2PChatActivity.this).load(data).get();
                                    for (File f : fs) {
                                        // Each image message carries the path of the compressed
                                        // file, not the path originally picked.
                                        sendMessage(messageHelper.createImageMessage(f.getAbsolutePath()));
                                    }
                                } catch (Exception e) {
                                    // A compression failure is only printed, so images already
                                    // sent in that batch stay sent and the rest are dropped.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (MediaChooseDialog.TYPE_CAMERA == type) {
                    CameraActivity.start(P2PChatActivity.this, false, new CameraActivity.OnCameraListener() {
                        @Override
                        public void onCaptured(File file) {
                            try {
                                // The single captured photo also goes through Luban before
                                // sending, the same way gallery picks do.
                                List<File> fs = Luban.with(P2PChatActivity.this).load(file).get();
                                for (File f : fs) {
                                    sendMessage(messageHelper.createImageMessage(f.getAbsolutePath()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            toast(message);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        // The multimedia button opens the album / camera menu.
        emoticonsKeyBoard.multimediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the emoticon or function panel first so it does not stay open behind the
                // chooser dialog.
                emoticonsKeyBoard.hideFuncLayout();
                chooseDialog.show();
            }
        });

        // Every text change schedules a scroll to the newest message, 200 ms later through
        // scrollToBottom.
        emoticonsKeyBoard.getEditText()
                .setOnTextChangedListener(new EmoticonsEditText.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(int start, int lengthBefore, int lengthAfter,
                            int num) {
                        scrollToBottom();
                    }
                });

        emoticonsKeyBoard.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = emoticonsKeyBoard.getEditText().getText().toString();
                // The text is read and the message built before the field is cleared, so clearing
                // it cannot empty the message.
                sendMessage(messageHelper.createTextMessage(text));
                emoticonsKeyBoard.getEditText().setText("");
            }
        });

        // 设置语音录制监听
        emoticonsKeyBoard.getVoiceButton().init(AppPaths.getAudioDir(this).getAbsolutePath());

        // A finished recording becomes an audio message built from the file path and the duration
        // the button reports.
        emoticonsKeyBoard.getVoiceButton()
                .setRecordingListener(new AudioRecordButton.OnRecordingListener() {
                    @Override
                    public void recordError(String message) {
                        toast(message);
                    }

                    @Override
                    public void recordFinish(String audioPath, long duration) {
                        sendMessage(messageHelper.createAudioMessage(audioPath, duration));
                    }
                });
    }

    private void initObservers() {

        // Touching the list closes the emoticon or function panel without consuming the touch.
        recyclerView.setOnTouchListener(new HideKeyboardTouchListener());

        View decorView = getWindow().getDecorView();
        // Detects the soft keyboard by comparing the window's visible bottom edge with the decor
        // view's height on every layout pass.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the last height difference so that repeated layout passes with an
            // unchanged keyboard state trigger nothing.
            private int lastDiff = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int visibleBottom = r.bottom;
                int screenHeight = decorView.getHeight();
                // Example: a decor height of 2000 with a visible bottom of 1200 gives a difference
                // of 800 and a ratio of 0.6, which is not above 0.8, so the keyboard counts as
                // shown and the list scrolls after 200 ms; a visible bottom of 1900 gives 0.95 and
                // no scroll.
                int heightDiff = screenHeight - visibleBottom;


                if (lastDiff != heightDiff) {
                    lastDiff = heightDiff;
                    double ratio = (double) visibleBottom / screenHeight;
                    if (!(ratio > 0.8)) {

                        // keyboard visible
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, 200);
                    }
                }
            }
        });


        // Receives batches of new messages from the SDK. The first message in the batch decides
        // whether a time tag is needed, and then every message that belongs to this peer's P2P
        // session is appended.
        messagesObserver = new Observer<List<IMMessage>>() {

            @Override
            public void onEvent(List<IMMessage> messages) {

                int count = 0;

                IMMessage lastMessage = messages.get(0);

                // With an empty list, a tag is added only when the first message of the batch
                // belongs to this session.
                if (messageList.isEmpty()) {
                    if (lastMessage.getSessionType() == SessionTypeEnum.P2P
                            && lastMessage.getSessionId().equals(sessionConfig.getAvatarUrl())) {
                        messageList.add(messageHelper.createEmptyMessage(lastMessage));
                    }
                } else {

                    IMMessage dbLastOne = messageList.get(messageList.size() - 1);
                    // Example: the last entry at 1,000,000 ms and a new message at 1,700,000 ms
                    // differ by 700,000, which is more than the 600,000 ms limit, so a tag goes in
                    // before the new messages.
                    boolean needTimeTag = lastMessage.getSessionType() == SessionTypeEnum.P2P
                            && lastMessage.getSessionId().equals(sessionConfig.getAvatarUrl())
                            && (lastMessage.getTime() - dbLastOne.getTime() > (10 * 60 * 1000));

                    if (needTimeTag) {
                        messageList.add(messageHelper.createEmptyMessage(lastMessage));
                    }
                }

                // Messages from other sessions in the same batch are skipped, so one batch can add
                // only part of its messages.
                for (IMMessage msg : messages) {

                    if (msg.getSessionType() == SessionTypeEnum.P2P && msg.getSessionId()
                            .equals(sessionConfig.getAvatarUrl())) {
                        messageList.add(msg);
                        count++;
                    }
                }

                // The tag conditions require the first message to match this session, which also
                // counts it, so a tag is never added while count stays zero.
                if (count > 0) {
                    messageAdapter.notifyDataSetChanged();


                    scrollToBottom();
                }
            }
        };

        statusObserver = new Observer<IMMessage>() {

            @Override
            public void onEvent(IMMessage message) {
                if (message.getAttachment() instanceof NetCallAttachment &&
                        message.getSessionType() == SessionTypeEnum.P2P &&
                        message.getSessionId().equals(sessionConfig.getAvatarUrl()) &&
                        !messageList.contains(message)) {

                    // Records the insert position so one range notify covers the tag and the
                    // message; with 5 entries and a tag added, positions 5 and 6 are inserted, a
                    // count of 2.
                    int start = messageList.size();
                    if (messageList.isEmpty() ||
                            ((message.getTime() - messageList.get(messageList.size() - 1).getTime()) > (10 * 60 * 1000))) {
                        messageList.add(messageHelper.createEmptyMessage(message));
                    }
                    messageList.add(message);
                    messageAdapter.notifyItemRangeInserted(start, messageList.size() - start);
                    scrollToBottom();
                    return;
                }

                // Scans from the newest entry backwards and stops at the first uuid match; time
                // tags with empty uuids never match.
                for (int i = messageList.size() - 1; i >= 0; i--) {

                    if (!TextUtils.isEmpty(messageList.get(i).getUuid())
                            && messageList.get(i).getUuid().equals(message.getUuid())
                    ) {
                        // Copies the new state into the instance the list already holds, so the
                        // adapter rebinds that row with the updated status.
                        messageList.get(i).setStatus(message.getStatus());
                        messageList.get(i).setAttachStatus(message.getAttachStatus());
                        messageAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        };

        progressObserver = new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress attachmentProgress) {

            }
        };
    }

    private void initMessageList() {
        layoutManager = new LinearLayoutManager(this);
        messageList = new ArrayList();
        // The adapter receives messageList itself, so every later mutation of the list is what it
        // draws.
        messageAdapter = new MessageListAdapter(this, messageList, sessionConfig);

        // 设置消息点击事件
        messageAdapter.setMessageClickListener(new MessageBinder() {
            @Override
            public void bind(RViewHolder holder, final IMMessage message) {
                // Tapping an audio bubble toggles playback, and tapping an image opens a preview
                // of the attachment's local path.
                switch (message.getMsgType()) {
                    case audio:
                        playAudioMessage(holder, message);
                        break;
                    case image:
                        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
                        ImagePreviewActivity.start(P2PChatActivity.this, imageAttachment.getPath());
                        break;
                    case custom:
                        boolean isCommunityAttachment = message.getAttachment() instanceof CommunityAttachment;
                        break;
                    default:
                        break;
                }
            }
        });

        messageAdapter.setAvatarClickListener(new MessageListAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(RViewHolder holder, View avatar, IMMessage item) {
                // Only a tap on the head-picture view opens the sender's homepage; other avatar
                // views are ignored.
                if (R.id.iv_head_picture == avatar.getId()) {
                    navigateToUser(item.getFromAccount(), "go_user_home");
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging or a fling closes the emoticon or function panel so the list gets the
                // full height.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    emoticonsKeyBoard.hideFuncLayout();
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);

        // Starts the asynchronous profile request; its callback fills the header later and then
        // chains the online-state request.
        loadPeerUserInfo();
    }

    /**
     * Built once in the static block, this describes the execution of onClick(View) and is used to
     * create a join point on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private static Annotation onClickAnnotation;

    static {
        initJoinPointStaticParts();
    }

    /**
     * Every click registered through setOnClickListener(moreButton) arrives here. The method
     * builds a join point for this call and hands it with the aspect and annotation to
     * singleClickAdvice, which either drops a rapid repeat or calls onInfoButtonClicked.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);

            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) joinPoint;

            Annotation annotation = onClickAnnotation;

            // The reflective lookup runs only while the cache is empty, and its result is stored
            // for later clicks.
            if (annotation == null) {
                annotation = P2PChatActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            singleClickAdvice(this, view, joinPoint, aspectOf, linkClosureAndJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, checked ones included, such as a
            // NoSuchMethodException from the lookup.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("P2PChatActivity.java", P2PChatActivity.class);
        // Records the signature public void onClick(View view) declared on this class, which
        // singleClickAdvice later reads for the click key.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.alneto.app.ui.activity.P2PChatActivity", "android.view.View", "view", "", "void"), 719);
    }

    /**
     * Only the more button acts: it resolves the peer's account to a server profile and opens the
     * chat detail screen; clicks on any other view are ignored.
     */
    private static final void onInfoButtonClicked(P2PChatActivity target, View view, JoinPoint joinPoint) {
        if (target.moreButton == view) {
            target.navigateToUser(target.userInfo.getAccount(), "go_chat_detail");
        }
    }

    /**
     * Builds a key of the form class.method(args) and checks it against the last time and key the
     * aspect stored. A click is dropped when it comes within value() ms of the last one and has
     * the same key; otherwise the time and key are stored and the click is dispatched.
     */
    private static final void singleClickAdvice(P2PChatActivity target, View view, JoinPoint linkClosureAndJoinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint, SingleClick timeoutMillis) {
        Signature signature = (MethodSignature) joinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] args = joinPoint.getArgs();

        for (int i = 0; i < args.length; i++) {
            Object object = args[i];
            if (i == 0) {
                builder.append(object);
            } else {
                builder.append(", ").append(object);
            }
        }

        builder.append(")");
        String key = builder.toString();
        long click;
        // Example: with value() at 1000 and a last click at 10,000 ms, a repeat with the same key
        // at 10,400 ms gives 400, which is below 1000, so it is logged and dropped; at 11,200 ms
        // it passes. A different key always passes.
        if ((click = System.currentTimeMillis())
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(aspect)
                < timeoutMillis.value()
                && key.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(aspect))) {
            // Sets a one-shot tag for the next Timber log call, which records the window and the
            // dropped key.
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", timeoutMillis.value(), key);
        } else {
            SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(aspect,
                    click);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(aspect,
                    key);
            onInfoButtonClicked(target, view, joinPoint);
        }
    }

    /**
     * The cast to the type variable is erased at run time, so any throwable leaves unchanged
     * without being declared; the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Fetches the peer's server profile by NIM account. On success it loads the avatar with Glide,
     * fills the top info layout and its tags, and then requests the online state using the server
     * user_id instead of the NIM account.
     */
    private void loadPeerUserInfo() {

        final String userId = userInfo.getAccount();

        // 获取用户信息
        (com.hjq.http.EasyHttp.post(this).api(new GetUserInfoByNimAccIdApi().setToAccid(userId))).request(new com.hjq.http.listener.HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        super.onSucceed(data);

                        if (data != null && data.getMsg() != null) {

                            GlideApp.with(P2PChatActivity.this)
                                    .load(data.getMsg().getAvatar_url())
                                    .into(headImageView);

                            topUserInfoLayout.setUserInfo(data.getMsg().getUser_id(),
                                    data.getMsg().getAvatar_url(),
                                    data.getMsg().getName(),
                                    data.getMsg().getDescription());

                            // Tags list hobby names first, then skill names; for example, two
                            // hobbies and one skill give three tags in that order.
                            ArrayList<UserTagBean> userTagBeans = new ArrayList<>();
                            for (int i = 0; i < data.getMsg().getHobby_arr().size(); i++) {
                                HobbyBean hobbyBean = data.getMsg().getHobby_arr().get(i);
                                UserTagBean bean = new UserTagBean();
                                bean.setName(hobbyBean.getName());
                                userTagBeans.add(bean);
                            }

                            for (int j = 0; j < data.getMsg().getSkill_arr().size(); j++) {
                                SkillBean skillBean = data.getMsg().getSkill_arr().get(j);
                                UserTagBean bean = new UserTagBean();
                                bean.setName(skillBean.getName());
                                userTagBeans.add(bean);
                            }

                            topUserInfoLayout.setUserTags(userTagBeans);

                            // Appending "" turns the numeric user_id into the string that
                            // loadOnlineState posts.
                            loadOnlineState(data.getMsg().getUser_id() + "");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is passed only to the base callback, and the header keeps its
                        // layout defaults.
                        super.onFail(e);


                    }
                });

    }

    /**
     * Asks MessageFactory for older messages before an anchor. With an empty list the anchor is an
     * empty message stamped with the current time; otherwise it is the first real entry.
     */
    private void loadHistoryMessages() {
        if (messageList.isEmpty()) {
            IMMessage anchor = MessageBuilder.createEmptyMessage(sessionConfig.getSessionId(), sessionConfig.getSessionType(), System.currentTimeMillis());
            messageHelper.queryHistory(anchor, this);
        } else {
            IMMessage firstMessage = messageList.get(0);
            IMMessage anchor = firstMessage;

            if (TextUtils.isEmpty(firstMessage.getUuid())) {
                // A leading time tag has no uuid to anchor on, so the entry after it is used
                // instead, which requires a message to follow that tag.
                anchor = messageList.get(1);
            }
            messageHelper.queryHistory(anchor, this);
        }
    }

    /**
     * Results go to the front with time tags from insertTimeTags; init is read before the insert
     * so that only the first, empty-list load jumps to the last entry.
     */
    @Override
    public void onQueried(List<IMMessage> messages, IMMessage anchor) {
        boolean init = messageList.isEmpty();

        if (!messages.isEmpty()) {
            messageList.addAll(0, messageHelper.insertTimeTags(messages, anchor));
            messageAdapter.notifyDataSetChanged();
        }

        if (init) {
            layoutManager.scrollToPosition(messageList.size() - 1);
        }
    }

    @Override
    public void onError(String error) {
        // Shows the load_message_failed string with the SDK's error text filled in.
        toast(getString(R.string.load_message_failed, error));
    }

    public EmoticonListener<Object> emoticonClickListener = new EmoticonListener<Object>() {
        @Override
        public void onItemClick(Object o, int actionType, boolean isDelBtn) {

            // The delete key removes one emoticon. Items of the EMOTICON_ACTION_BIG action type are sent
            // directly as images. Other items are inserted at the cursor as text, and empty
            // content is ignored.
            if (isDelBtn) {

                ChatTextUtils.deleteEmoticon(emoticonsKeyBoard.getEditText());
            } else {
                if (o == null) {
                    return;
                }

                if (actionType == AppConstants.EMOTICON_ACTION_BIG) {
                    if (o instanceof ListItem) {
                        String url = ((ListItem) o).getImagePath();
                        sendMessage(messageHelper.createImageMessage(url));
                    }
                } else {
                    String content = null;
                    if (o instanceof com.sj.emoji.EmojiBean) {
                        content = ((com.sj.emoji.EmojiBean) o).emoji;
                    } else if (o instanceof ListItem) {
                        content = ((ListItem) o).getText();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    // The content goes in at the cursor's start position rather than at the end of
                    // the text.
                    int index = emoticonsKeyBoard.getEditText().getSelectionStart();
                    Editable editable = emoticonsKeyBoard.getEditText().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * Shows a loading dialog and resolves a NIM account to a server profile. The "go_user_home"
     * type opens the homepage with the server user id, and any other type opens the chat detail
     * screen with the fetched profile and the peer's NimUserInfo.
     */
    private void navigateToUser(String userId, String etype) {

        showDialog();
        // 获取用户信息
        (com.hjq.http.EasyHttp.post(this).api(new GetUserInfoByNimAccIdApi().setToAccid(userId))).request(new com.hjq.http.listener.HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        super.onSucceed(data);

                        if (data != null && data.getMsg() != null) {

                            if ("go_user_home".equals(etype)) {
                                // 跳转到用户主页
                                PersonalHomepageActivity.start(P2PChatActivity.this, data.getMsg().getUser_id());
                            } else {
                                ChatDetailActivity.start(P2PChatActivity.this,
                                        data.getMsg(),
                                        userInfo);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);


                    }
                });
    }

    /**
     * The 200 ms delay lets pending inserts and layout finish first; the last index is read when
     * the runnable runs, so items added during the delay are included, and the app bar collapses
     * with animation before the jump.
     */
    private void scrollToBottom() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayout.setExpanded(false, true);
                layoutManager.scrollToPosition(messageList.size() - 1);
            }
        }, 200);
    }

    /**
     * Inserts the message locally before handing it to the SDK so that it shows at once;
     * statusObserver later updates its status by uuid. Example: with three entries, the last at 0
     * ms, and a new message at 601,000 ms, a tag and the message go in at positions 3 and 4.
     */
    private void sendMessage(IMMessage message) {

        int start = messageList.size();
        if (!messageList.isEmpty()) {
            boolean canInsertTag = (message.getTime() - messageList.get(messageList.size() - 1).getTime())
                    > (10 * 60 * 1000);
            if (canInsertTag) {
                messageList.add(messageHelper.createEmptyMessage(message));
            }
        } else {
            // An empty list always gets a time tag ahead of its first message.
            messageList.add(messageHelper.createEmptyMessage(message));
        }

        messageList.add(message);
        messageAdapter.notifyItemRangeInserted(start, messageList.size() - start);
        scrollToBottom();

        // The false flag marks this as a first send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 播放音频消息
     */
    public void playAudioMessage(RViewHolder holder, final IMMessage message) {

        // Any playing audio is stopped and released first, so at most one clip plays at a time.
        if (isPlayingAudio) {
            com.ezreal.audiorecordbutton.AudioPlayManager.pause();
            com.ezreal.audiorecordbutton.AudioPlayManager.release();
            soundAnimator.stop();
            isPlayingAudio = false;
            // Tapping the bubble that is already playing only stops it; a different bubble falls
            // through and starts its own clip.
            if (message.getUuid().equals(playingUuid)) {

                playingUuid = "";
                return;
            }
        }

        // Created on first use; onDestroy checks for null because no audio may ever have played.
        if (soundAnimator == null) {
            soundAnimator = new SoundAnimator();
        }

        AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
        // A missing attachment or empty path plays nothing, although any earlier clip has already
        // been stopped.
        if (audioAttachment != null && !TextUtils.isEmpty(audioAttachment.getPath())) {

            ImageView soundView = holder.getImageView(R.id.iv_audio_sound);
            // Incoming messages sit on the left, so the animation direction follows the message
            // direction.
            boolean isLeft = message.getDirect() == MsgDirectionEnum.In;
            com.ezreal.audiorecordbutton.AudioPlayManager.playAudio(this, audioAttachment.getPath(), new com.ezreal.audiorecordbutton.AudioPlayManager.OnPlayAudioListener() {
                @Override
                public void onPlay() {
                    // The playing state is set only once playback actually starts, not when it is
                    // requested.
                    isPlayingAudio = true;
                    playingUuid = message.getUuid();
                    soundAnimator.start(soundView, isLeft);
                }

                @Override
                public void onComplete() {
                    isPlayingAudio = false;
                    playingUuid = "";
                    soundAnimator.stop();
                }

                @Override
                public void onError(String error) {
                    isPlayingAudio = false;
                    playingUuid = "";
                    soundAnimator.stop();
                    toast(error);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_chat_new;
    }

    @Override
    public void initView() {
        // Assigns every view field that initData and the listeners use, so this must run before
        // them.
        headImageView = findViewById(R.id.head_mage_top);
        emoticonsKeyBoard = findViewById(R.id.ek_bar);
        moreButton = findViewById(R.id.iv_more);
        recyclerView = findViewById(R.id.recycler_view);
        userNameView = findViewById(R.id.tv_user_name);
        onlineStatusView = findViewById(R.id.iv_online_dot);
        appBarLayout = findViewById(R.id.app_bar_layout);
        topUserInfoLayout = findViewById(R.id.chat_top_user_layout);

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置权限
        XXPermissions.with(this).permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Nothing to do: recording starts from the record button once granted.
                    }

                    @Override
                    public void onDenied(List<String> permissions,
                            boolean doNotAskAgain) {
                        // After a permanent denial the system dialog will not show again, so the
                        // app settings page is opened instead.
                        if (doNotAskAgain) {
                            AppPaths.openSettings(P2PChatActivity.this);
                        }
                    }
                });

        // Routes the more button's clicks to this activity's onClick and its single-click guard.
        setOnClickListener(moreButton);
    }

    @Override
    public void onFuncClose() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the soft keyboard is up, the emoticon keyboard handles the key first, and default
        // dispatch runs only when it returns false.
        if (ScreenUtil.isKeyboardVisible(this)) {
            boolean result = emoticonsKeyBoard.handleKeyEvent(event);
            if (!result) {
                return super.dispatchKeyEvent(event);
            }
            return result;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Runs on the main thread. CLEAR_CHAT_RECORD empties the list, while
     * LOCATION_P2P_MESSAGE_RECORD highlights the entry whose uuid equals the pair's first value,
     * scrolls to it and removes the highlight 200 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(final Event event) {
        switch (event.getTag()) {
            case CLEAR_CHAT_RECORD:
                messageList.clear();
                messageAdapter.notifyDataSetChanged();
                break;
            case LOCATION_P2P_MESSAGE_RECORD: {
                StringPair stringInfo = (StringPair) event.getData();
                int i = 0;
                // Stays -1 when no entry's uuid matches.
                int selectedPosition = -1;
                for (; i < messageList.size(); ++i) {
                    if (messageList.get(i).getUuid() != null && messageList.get(i).getUuid()
                            .equals(stringInfo.getFirst())) {
                        selectedPosition = i;
                        break;
                    }
                }

                messageAdapter.setSelectedPosition(selectedPosition);
                messageAdapter.notifyItemChanged(selectedPosition);
                layoutManager.scrollToPosition(selectedPosition);
                // The runnable needs a final copy of the position so it can clear the highlight
                // from that same row.
                final int position = selectedPosition;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.setSelectedPosition(-1);
                        messageAdapter.notifyItemChanged(position);
                    }
                }, 200L);
            }
            break;

            default:
                break;
        }
    }


    @Override
    public void onFuncPop(int height) {
        // Opening the emoticon or function panel shrinks the list, so the view jumps back to the
        // newest message.
        scrollToBottom();
    }

    /**
     * Returns false in every case so that the touch still reaches the RecyclerView for scrolling
     * and item clicks.
     */
    public class HideKeyboardTouchListener implements View.OnTouchListener {

        private HideKeyboardTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                emoticonsKeyBoard.hideFuncLayout();
                return false;
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the three observers registered with true in initData, this time passing
        // false.
        super.onDestroy();
        // 注销观察者
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messagesObserver, false);
        NIMClient.getService(MsgServiceObserve.class)
                .observeMsgStatus(statusObserver, false);
        NIMClient.getService(MsgServiceObserve.class)
                .observeAttachmentProgress(progressObserver, false);

        com.ezreal.audiorecordbutton.AudioPlayManager.release();

        // 重置聊天状态
        NIMClient.getService(MsgService.class)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        if (soundAnimator != null) {
            soundAnimator.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the chatting account while the screen is hidden; onResume sets it back to the
        // peer.
        NIMClient.getService(MsgService.class)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        com.ezreal.audiorecordbutton.AudioPlayManager.pause();

        emoticonsKeyBoard.hideFuncLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the peer's account, held in the avatar url field, as the active chat while the
        // screen is visible.
        NIMClient.getService(MsgService.class)
                .setChattingAccount(sessionConfig.getAvatarUrl(), sessionConfig.getSessionType());
        com.ezreal.audiorecordbutton.AudioPlayManager.resume();
    }

}
