/*
 * Shows one channel message with its thread of replies and lets the user reply with text, an image
 * or a video. The message being replied to arrives through a sticky EventBus event posted by
 * start, while the server id, channel id and list position travel in the Intent. initData reads
 * both, fills the header, loads the existing thread replies from the QChat service and registers a
 * live observer for new ones. Every reply, whether loaded, received or sent here, is wrapped in a
 * ChannelDiscussTypeBean and appended to discussList, which the adapter displays. The static
 * accessors near the end let ImageSelectListener and VideoSelectListener append their sent replies
 * to the same list and refresh the count.
 */
package com.alneto.app.ui.activity.channel;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.alneto.app.http.glide.GlideApp;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.ui.activity.ImagePreviewActivity;
import com.alneto.app.ui.activity.ImageSelectActivity;
import com.alneto.app.ui.adapter.ChannelDiscussMultiItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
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
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import com.alneto.app.aop.SingleClick;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.event.Event;
import app.util.event.EventTag;
import app.util.event.ReplyCountInfo;
import app.contact.UserInfoManager;
import app.qchat.QChatMessageSender;
import app.util.AppPaths;
import com.alneto.app.other.KeyboardWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息回复界面
 */

public class ChannelReplyMessageActivity extends AppActivity {

    /**
     * Intent extra keys shared by start and initData; the click position is read back only when
     * the reply count is reported.
     */
    private static final String SERVER_ID = "serverId";
    private static final String CHANNEL_ID = "channelId";
    private static final String CLICK_POSITION = "clickPosition";

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    // 选中的原始消息
    private ChannelDiscussTypeBean selectedBean;
    private long serverId;
    private long channelId;
    public int clickPosition;
    private ChannelDiscussMultiItemAdapter adapter;
    /**
     * Backing list handed to the adapter in initData; every path that adds a reply appends here
     * and then notifies the adapter, and loaded history is appended to whatever is already present
     * rather than replacing it.
     */
    private List<ChannelDiscussTypeBean> discussList = new ArrayList<>();
    private LinearLayout bottomMenuLayout;
    private LinearLayout bottomEditSendLayout;
    private EditText contentEdit;
    public KeyboardWatcher keyboardHelper;
    private ImageView addImageButton;
    private LinearLayout imageAddLayout;
    private LinearLayout videoAddLayout;

    private TextView contentText;
    private ImageView messageImage;
    private ImageView messageVideoImage;
    private FrameLayout videoFrameLayout;

    private TextView replyCountText;
    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_qchat_reply;
    }


    public static void start(Activity activity, long serverId,
                             long channelId, ChannelDiscussTypeBean qChatMessage, int clickPosition) {
        Intent intent = new Intent(activity, ChannelReplyMessageActivity.class);
        intent.putExtra(SERVER_ID, serverId);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(CLICK_POSITION, clickPosition);
        activity.startActivity(intent);
        // The selected message is posted as a sticky event after startActivity, so it is still
        // held by EventBus when the new screen subscribes; this delivery is how selectedBean gets
        // set before initData checks it.
        EventBus.getDefault().postSticky(new Event<>(EventTag.POST_CHANNEL_INFO, qChatMessage));
    }


    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        addImageButton = findViewById(R.id.channel_discuss_add_image);
        recyclerView = findViewById(R.id.recycler_view_search);
        contentEdit = findViewById(R.id.content_edit);
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        bottomEditSendLayout = findViewById(R.id.bottom_edit_send_layout);
        messageVideoImage = findViewById(R.id.message_video_image);
        videoFrameLayout = findViewById(R.id.video_framelayout);
        contentText = findViewById(R.id.tv_content_message);
        messageImage = findViewById(R.id.message_image);
        replyCountText = findViewById(R.id.reply_count_text);
        imageAddLayout = findViewById(R.id.channel_discuss_image_add_layout);
        videoAddLayout = findViewById(R.id.channel_discuss_video_add_layout);
        setOnClickListener(addImageButton, imageAddLayout, videoAddLayout);
    }

    /**
     * Runs on the main thread and, being sticky, also receives the last event already posted,
     * which is how a message sent by start before this screen existed still reaches it; events
     * with other tags are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // 接收要回复的原始消息
        if (event.getTag() == EventTag.POST_CHANNEL_INFO) {
            selectedBean = (ChannelDiscussTypeBean) event.getData();
        }
    }


    @Override
    public void initData() {
        // Missing extras fall back to 0, and those values are then used both to address outgoing
        // replies and to filter incoming messages.
        serverId = getIntent().getLongExtra(SERVER_ID, 0);
        channelId = getIntent().getLongExtra(CHANNEL_ID, 0);
        // bindSelectedMessage and every branch below dereference selectedBean, so the sticky event
        // must already have been delivered here; without it the screen closes.
        if (selectedBean == null) {
            finish();
            return;
        }
        bindSelectedMessage();

        // Only one of the three header views is made visible; any type other than text or image is
        // treated as video and its attachment is cast to VideoAttachment.
        if (selectedBean.getType() == ChannelDiscussTypeBean.ITEM_TYPE_STRING) {// 文本消息
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(selectedBean.getQChatMessage().getContent());
        } else if (selectedBean.getType() == ChannelDiscussTypeBean.ITEM_TYPE_IMAGE) {// 图片
            messageImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageImage.getLayoutParams();
            // Width is pinned to 110dp while height wraps content; the video branch below sizes
            // its thumbnail the same way.
            params.width = AppUtils.dp2px(110);
            ImageAttachment imageAttachment = (ImageAttachment) selectedBean.getQChatMessage().getAttachment();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            messageImage.setLayoutParams(params);
            // The header loads the thumbnail URL, whereas tapping an image reply in the list opens
            // the full URL.
            GlideApp.with(getContext()).load(imageAttachment.getThumbUrl()).into(messageImage);
        } else {//视频
            videoFrameLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageVideoImage.getLayoutParams();
            params.width = AppUtils.dp2px(110);
            VideoAttachment videoAttachment = (VideoAttachment) selectedBean.getQChatMessage().getAttachment();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            messageVideoImage.setLayoutParams(params);
            GlideApp.with(getContext()).load(videoAttachment.getThumbUrl()).into(messageVideoImage);
        }

        titleBar.getLeftView().setText(selectedBean.getQChatMessage().getFromNick());

        // The adapter is built on discussList itself, so later appends only need a notify call to
        // show up.
        adapter = new ChannelDiscussMultiItemAdapter(discussList);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                // Both checks run on every click, but only the one matching the tapped child view
                // acts; position indexes discussList directly.
                if (id == R.id.message_image) {//图片点击
                    ImageAttachment imageAttachment = (ImageAttachment) discussList.get(position).getQChatMessage().getAttachment();
                    ImagePreviewActivity.start(ChannelReplyMessageActivity.this, imageAttachment.getUrl());
                }
                if (id == R.id.message_video_image) {
                    VideoAttachment videoAttachment = (VideoAttachment) discussList.get(position).getQChatMessage().getAttachment();
                    VideoShowActivity.launch(ChannelReplyMessageActivity.this, videoAttachment.getUrl());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's send or done action, or on a hardware Enter key-down;
                // the trimmed text is sent as a threaded reply to the selected message.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    String contentString = Objects.requireNonNull(contentEdit.getText()).toString().trim();
                    QChatMessageSender.getInstance().replyWithText(selectedBean.getQChatMessage(), serverId, channelId, contentString).setCallback(new RequestCallback<QChatSendMessageResult>() {
                        @Override
                        public void onSuccess(QChatSendMessageResult param) {
                            contentEdit.setText("");
                            ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                            channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                            channelDiscussTypeBean.setQChatMessage(param.getSentMessage());
                            channelDiscussTypeBean.setAvater(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar());
                            discussList.add(channelDiscussTypeBean);
                            adapter.notifyDataSetChanged();
                            scrollAdapterToBottom(ChannelReplyMessageActivity.this);
                            refreshReplyCount(ChannelReplyMessageActivity.this);
                        }

                        // On failure the typed text stays in the field and the list is unchanged.
                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                }
                // Returning true for every action, including ones that do not send, consumes it so
                // the editor does not run its default handling.
                return true;
            }
        });

        keyboardHelper = KeyboardWatcher.with(this);
        keyboardHelper.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                // Opening the keyboard hides the attachment menu so the two do not show together;
                // onClick does the reverse by hiding the keyboard before showing the menu.
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });
        // Must run after the adapter is created, since its callbacks call adapter.setList and
        // notify it.
        loadThreadMessages();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle, dragging and settling all fall through to the same branch, so any scroll
                // state change closes the attachment menu.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                            bottomMenuLayout.setVisibility(View.GONE);
                        }
                }
            }
        });

        // Registered with true here and unregistered with false in onDestroy; while registered it
        // appends incoming replies to this thread.
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(messageObserver, true);

        // 获取界面布局的根视图
        View decorView = getWindow().getDecorView();
        // 获取应用内容部分的视图
        View contentView = findViewById(android.R.id.content);
        // 监听视图树的全局布局事件，以处理键盘弹出或隐藏时的布局调整
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener(decorView, contentView));
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        // Hides the keyboard before toggling the attachment menu, then scrolls so the last reply
        // stays visible above the menu.
        if (view.getId() == R.id.channel_discuss_add_image) {
            hideKeyboard(bottomEditSendLayout);
            if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                bottomMenuLayout.setVisibility(View.GONE);
            } else {
                bottomMenuLayout.setVisibility(View.VISIBLE);
            }
            scrollToBottom();
        }
        if (view.getId() == R.id.channel_discuss_image_add_layout) {
            // The picker allows one image; ImageSelectListener compresses and sends it.
            ImageSelectActivity.start(this, 1, new ImageSelectListener(ChannelReplyMessageActivity.this));
        }

        if (view.getId() == R.id.channel_discuss_video_add_layout) {
            // Opens the gallery for videos only and requires exactly one selection;
            // VideoSelectListener sends the result.
            PictureSelector.create(this).openGallery(SelectMimeType.ofVideo()).setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .setImageEngine(AppPaths.createImageEngine()).forResult(new VideoSelectListener(ChannelReplyMessageActivity.this));
        }
    }

    /**
     * Builds a listener that keeps the content view's bottom padding equal to the keyboard height
     * so the input row stays above the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener
    createGlobalLayoutListener(
            View decorView, View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取应用内容部分的可见区域
                Rect r = new Rect();
                // r receives the part of the window left visible, so its bottom edge marks where
                // the keyboard begins when it is shown.
                decorView.getWindowVisibleDisplayFrame(r);
                // 获取整个屏幕的高度
                int screenHeight =
                        decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // 计算键盘高度
                int keyboardHeight = screenHeight - r.bottom;
                // 键盘弹出时按键盘高度设置底部填充
                if (keyboardHeight != 0) {
                    // 如果当前填充高度与新键盘高度不一致，则更新填充
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        // Example: heightPixels 2400 and a visible bottom of 1500 give 900px of
                        // padding; comparing first means padding is only set when that height
                        // changes.
                        contentView.setPadding(0, 0, 0, keyboardHeight);
                    }
                } else {
                    // 键盘隐藏，恢复原始填充
                    if (contentView.getPaddingBottom() != 0) {
                        // Example: a visible bottom of 2400 on a 2400px screen gives a height of
                        // 0, which takes this branch.
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }

    /**
     * Fetches replies to the selected message, then looks up every sender before building any
     * rows, so rows appear only after both requests succeed; a failure at either step leaves the
     * list as it was.
     */
    private void loadThreadMessages() {
        QChatMessageQueryOption option = new QChatMessageQueryOption();
        option.setReverse(Boolean.TRUE);
        QChatGetThreadMessagesParam param = new QChatGetThreadMessagesParam(selectedBean.getQChatMessage(), option);
        NIMClient.getService(QChatMessageService.class).getThreadMessages(param).setCallback(new RequestCallback<QChatGetThreadMessagesResult>() {
            @Override
            public void onSuccess(QChatGetThreadMessagesResult param) {
                List<QChatMessage> messages = param.getMessages();
                // 发送者账号集合
                List<String> uuids = new ArrayList<>();
                // One account per message, duplicates included, so each account sits at the same
                // index as its message.
                for (int i = 0; i < messages.size(); i++) {
                    uuids.add(messages.get(i).getFromAccount());
                }

                UserInfoManager.getInstance().fetchUserInfos(uuids).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // param.get(i) is paired with messages.get(i), so this relies on the
                        // returned user list having the same length and order as uuids.
                        for (int i = 0; i < messages.size(); i++) {
                            QChatMessage qChatMessage = messages.get(i);
                            ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                            // Text and image map to their own row types; every other message type
                            // becomes a video row.
                            if (qChatMessage.getMsgType() == MsgTypeEnum.text) {
                                channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                            } else if (qChatMessage.getMsgType() == MsgTypeEnum.image) {
                                channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                            } else {
                                channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                            }
                            channelDiscussTypeBean.setAvater(param.get(i).getAvatar());
                            channelDiscussTypeBean.setQChatMessage(qChatMessage);
                            // 添加到集合里面
                            discussList.add(channelDiscussTypeBean);
                        }
                        // setList receives the same discussList the adapter already holds;
                        // updateReplyCount then reports the loaded total, e.g. 4 replies with
                        // click position 2 posts ReplyCountInfo(4, 2).
                        adapter.setList(discussList);
                        updateReplyCount();
                        adapter.notifyDataSetChanged();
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
    }

    /**
     * Handles online messages and keeps those matching the filter below; it is public and is set
     * to null in onDestroy after being unregistered.
     */
    public Observer<List<QChatMessage>> messageObserver = new Observer<List<QChatMessage>>() {
        // 接收到在线的消息
        @Override
        public void onEvent(List<QChatMessage> messages) {
            for (QChatMessage message : messages) {
                // Only replies to this thread in this server and channel are kept; root messages
                // are skipped.
                if (!message.isRootThread() && message.getQChatChannelId() == channelId
                        && message.getQChatServerId() == serverId
                        && selectedBean.getQChatMessage().getUuid().equals(message.getThreadUuid())) {
                    // A cached sender profile lets the row be built immediately; otherwise the
                    // sender is fetched first and the row is added in that callback, so it can
                    // appear after messages that arrived later.
                    if (UserInfoManager.getInstance().getUserInfo(message.getFromAccount()) != null) {
                        String avater = UserInfoManager.getInstance().getUserInfo(message.getFromAccount()).getAvatar();
                        ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                        if (message.getMsgType() == MsgTypeEnum.text) {
                            channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                        } else if (message.getMsgType() == MsgTypeEnum.image) {
                            channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                        } else {
                            channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                        }
                        // Rows added from live messages start with a reply count of 0.
                        channelDiscussTypeBean.setReplyCount(0);
                        channelDiscussTypeBean.setQChatMessage(message);
                        channelDiscussTypeBean.setAvater(avater);
                        discussList.add(channelDiscussTypeBean);
                        adapter.notifyDataSetChanged();
                        scrollAdapterToBottom(ChannelReplyMessageActivity.this);
                    } else {
                        // Fetches only this message's sender.
                        List<String> uuids = new ArrayList<String>();
                        uuids.add(message.getFromAccount());
                        UserInfoManager.getInstance().fetchUserInfos(uuids).setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {
                                // A sender the server returns no profile for is skipped.
                                if (param == null || param.isEmpty()) {
                                    return;
                                }
                                String avater = param.get(0).getAvatar();
                                ChannelDiscussTypeBean channelDiscussTypeBean = new ChannelDiscussTypeBean();
                                if (message.getMsgType() == MsgTypeEnum.text) {
                                    channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                                } else if (message.getMsgType() == MsgTypeEnum.image) {
                                    channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_IMAGE);
                                } else {
                                    channelDiscussTypeBean.setType(ChannelDiscussTypeBean.ITEM_TYPE_VIDEO);
                                }
                                channelDiscussTypeBean.setReplyCount(0);
                                channelDiscussTypeBean.setQChatMessage(message);
                                channelDiscussTypeBean.setAvater(avater);
                                discussList.add(channelDiscussTypeBean);
                                adapter.notifyDataSetChanged();
                                scrollAdapterToBottom(ChannelReplyMessageActivity.this);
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
     * Fills the header's avatar, sender nickname and send time from selectedBean, formatting the
     * time with DateUtils.dateTimeMinutes.
     */
    private void bindSelectedMessage(){
        RoundedImageView avatarImage = findViewById(R.id.message_avatar_image);
        if (selectedBean!=null){
            GlideApp.with(getContext()).load(selectedBean.getAvater()).into(avatarImage);
        }
        TextView nameText = findViewById(R.id.message_name_text);
        nameText.setText(selectedBean.getQChatMessage().getFromNick());

        TextView dateTimeText = findViewById(R.id.message_time_text);
        dateTimeText.setText(DateUtils.formatMillis(selectedBean.getQChatMessage().getTime(), DateUtils.dateTimeMinutes));
    }


    // 刷新回复提示信息
    private void updateReplyCount() {
        // The count is the size of discussList, so it covers every reply appended so far; e.g. 3
        // replies shows "3条消息".
        replyCountText.setText(discussList.size() + "条消息");
        // The position is read from the Intent extra, defaulting to 0, and is posted with the
        // count under REPLY_MESSAGE for any subscriber to that tag.
        ReplyCountInfo message = new ReplyCountInfo(discussList.size(), getIntent().getIntExtra(CLICK_POSITION, 0));
        EventBus.getDefault().post(new Event<>(EventTag.REPLY_MESSAGE, message));
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Targets the last index, e.g. 5 items scroll to position 4.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    // 供图片、视频选择回调访问界面状态
    public static List<ChannelDiscussTypeBean> getDiscussList(ChannelReplyMessageActivity activity) {
        // Returns the activity's own list, so callers' appends appear once they notify the
        // adapter.
        return activity.discussList;
    }

    public static EditText getContentEdit(ChannelReplyMessageActivity activity) {
        return activity.contentEdit;
    }

    public static ChannelDiscussMultiItemAdapter getAdapter(ChannelReplyMessageActivity activity) {
        return activity.adapter;
    }

    public static void scrollAdapterToBottom(ChannelReplyMessageActivity activity) {
        activity.scrollToBottom();
    }

    public static void refreshReplyCount(ChannelReplyMessageActivity activity) {
        activity.updateReplyCount();
    }

    public static ChannelDiscussTypeBean getSelectedBean(ChannelReplyMessageActivity activity) {
        return activity.selectedBean;
    }

    public static long getServerId(ChannelReplyMessageActivity activity) {
        return activity.serverId;
    }

    public static long getChannelId(ChannelReplyMessageActivity activity) {
        return activity.channelId;
    }

    public static LinearLayout getBottomMenuLayout(ChannelReplyMessageActivity activity) {
        return activity.bottomMenuLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with false, matching the registration in initData, before dropping the
        // reference.
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(messageObserver, false);
        messageObserver = null;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open attachment menu; only a press while the menu is hidden closes
        // the screen.
        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            bottomMenuLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
