/*
 * Runs a voice chat room screen: once the record-audio permission is granted, it asks the backend
 * to enter the room and parses the RTC channel and server ids from the reply. It then initializes
 * the media kit if needed, connects to the channel and starts room audio. Once audio starts, a
 * single channel listener reloads the online member list on each join or leave, fetches those
 * members' profiles and fills the member grid, the top three avatars and the user count. The same
 * listener forwards volume and mute events to the grid adapter. One click handler drives the
 * microphone and speaker toggles, a three-option reaction picker with a tap counter, and the
 * emoji/send panel. Leaving, by the close button or the back key, disconnects from the channel and
 * then posts a leave request, and the screen finishes only when that request succeeds.
 */
package com.alneto.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.EnterVoiceRoomApi;
import com.alneto.app.http.api.LeaveVoiceRoomApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.EnterVoiceBean;
import com.alneto.app.http.response.VoiceUserInfo;
import com.alneto.app.other.GridSpaceDecoration;
import com.alneto.app.ui.adapter.AvatarOverlapAdapter;
import com.alneto.app.ui.adapter.VoiceRoomAdapter;
import com.alneto.app.ui.adapter.VoiceRoomCommentAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qcmedia.QCMCallback2;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelController;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelListener;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import app.util.AppPaths;
import app.util.UserManager;
import app.contact.UserInfoManager;
import com.hjq.permissions.OnPermissionCallback;
import app.util.AppUtils;
import com.alneto.app.http.glide.GlideApp;
import com.hjq.http.EasyHttp;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomActivity extends AppActivity {
    //麦克风开关
    private ImageView microphoneIcon;
    /**
     * Flipped on every microphone tap whatever the SDK result, while the icon changes only in the
     * mute or unmute success callback, so the two are updated independently.
     */
    private boolean micEnabled = true;
    //扬声器
    private ImageView receiverIcon;
    /**
     * Written only by setSpeakerOn, and only when a room controller exists; startRoomAudio
     * reapplies this value after each connection.
     */
    private boolean speakerOn = true;
    private RecyclerView avatarRecycler;
    private RecyclerView voiceRecycler;
    private RecyclerView commentRecycler;
    private ImageView smileIcon;
    private TextView smileCountText;
    private ImageView flowerIcon;
    private TextView flowerCountText;
    private ImageView likeIcon;
    private TextView likeCountText;
    private View emojiButton;
    private View sendButton;
    private View heartButton;
    private LottieAnimationView heartAnimation;
    private View smileContainer;
    private View flowerContainer;
    private View likeContainer;
    private View emojiContainer;
    private AvatarOverlapAdapter avatarAdapter;
    private VoiceRoomAdapter voiceAdapter;
    private VoiceRoomCommentAdapter commentAdapter;
    /**
     * Parallel with reactionCountTexts and in the same order, 0 smile, 1 flower, 2 like, matching
     * the indexes onClick passes to updateReaction.
     */
    private ImageView[] reactionIcons;
    private TextView[] reactionCountTexts;
    /**
     * Parsed from the enter-room reply together with serverId; both are needed by connect and by
     * the online-members query, so neither is usable before requestEnterRoom succeeds.
     */
    private long rtcChannelId;
    private long serverId;
    private List<VoiceUserInfo> topAvatarList;
    private List<VoiceUserInfo> memberList;
    /**
     * Reused buffer of member account ids, cleared and refilled on each member load and set to
     * null in onDestroy.
     */
    private List<String> accountIds = new ArrayList<>();
    /**
     * Index of the reaction tapped last; it starts at 0, so a first tap on smile does not reset
     * tapCount but simply counts from 0 to 1.
     */
    private int selectedReaction;
    /**
     * Consecutive taps on selectedReaction, capped at 3 by updateReaction.
     */
    private int tapCount;
    private long roomId;
    private TextView channelNameText;
    private ImageView closeVoiceButton;
    private TextView userCountText;
    /**
     * Kept so startRoomAudio and onDestroy can remove the exact instance that was registered.
     */
    private QChatRTCChannelListener rtcChannelListener;

    /**
     * Tapping a different index resets the counter, and each tap raises it up to 3, shown as x1 to
     * x3. Example: flower twice gives x2; then like resets to 0, counts 1 and shows x1, while the
     * flower count is hidden and cleared. Index -1 matches no case and no loop index, so every
     * count hides and every icon returns to 24dp.
     */
    private void updateReaction(int index) {
        if (selectedReaction != index) {
            selectedReaction = index;
            tapCount = 0;
        }

        // Once the counter reaches 3 further taps change nothing here, so the label stays at x3.
        if (tapCount < 3) {
            tapCount++;
            switch (index) {
                case 0:
                    smileCountText.setText(String.format("x%s", tapCount));
                    break;
                case 1:
                    flowerCountText.setText(String.format("x%s", tapCount));
                    break;
                case 2:
                    likeCountText.setText(String.format("x%s", tapCount));
                    break;
            }
        }

        // The chosen icon shrinks to 16dp to make room for its visible count; the other icons go
        // to 24dp and have their counts hidden and blanked, so a reselected reaction shows no
        // stale number.
        for (int i = 0; i < reactionIcons.length; i++) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) reactionIcons[i].getLayoutParams();
            if (i == index) {
                reactionCountTexts[index].setVisibility(View.VISIBLE);
                layoutParams.width = AppUtils.dp2px(16);
                layoutParams.height = AppUtils.dp2px(16);
            } else {
                reactionCountTexts[i].setVisibility(View.GONE);
                reactionCountTexts[i].setText("");
                layoutParams.width = AppUtils.dp2px(24);
                layoutParams.height = AppUtils.dp2px(24);
            }
            reactionIcons[i].setLayoutParams(layoutParams);
        }
    }

    /**
     * The room is entered only when every requested permission is granted (isAll); the loading
     * dialog shown here stays up until connect fails or the online members load.
     */
    private void requestRecordPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean isAll) {
                        if (isAll) {
                            AppPaths.init(VoiceRoomActivity.this);
                            showDialog();
                            requestEnterRoom();
                        }
                    }
                });
    }

    /**
     * When the media kit already reports a connection this goes straight to startRoomAudio;
     * otherwise it connects to serverId/rtcChannelId as an RTC channel. A connect error hides the
     * loading dialog and toasts the SDK message.
     */
    private void connectChannel() {
        if (!com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().isConnected()) {
            Log.i("xxcc", "connectChannel");
            com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().connect(serverId, rtcChannelId, QChatMediaType.RTC, new QCMCallback2<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    super.onSuccess(unused);
                    Log.i("xxcc", "connect_onSuccess");
                    //开启音频服务
                    startRoomAudio();
                }

                @Override
                public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                    super.onError(qChatMediaErrorType, i, s);
                    hideDialog();
                    Toast.makeText(VoiceRoomActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            startRoomAudio();
        }
    }

    /**
     * Every callback only calls super, so nothing here waits on the result; leaveRoom calls this
     * and moves on at once to the leave request.
     */
    private void disconnectChannel() {
        com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().disConnect(new QCMCallback2<Void>() {
            @Override
            public void onSuccess(Void unused) {
                super.onSuccess(unused);
            }

            @Override
            public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                super.onError(qChatMediaErrorType, i, s);
            }

            @Override
            public void onResult(QChatMediaErrorType qChatMediaErrorType, int i, @Nullable String s, @Nullable Void unused) {
                super.onResult(qChatMediaErrorType, i, s, unused);
            }
        });
    }



    /**
     * The reply carries both ids as strings; Long.parseLong throws on a null or non-numeric value,
     * and initializeRtc runs only after both parse.
     */
    private void requestEnterRoom() {
        EasyHttp.post(this)
                .api(new EnterVoiceRoomApi(roomId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<EnterVoiceBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<EnterVoiceBean> result) {
                        rtcChannelId=Long.parseLong(result.getData().getYx_rtc_channel_id());
                        serverId=Long.parseLong(result.getData().getYx_server_id());
                        initializeRtc();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Each call rebuilds the whole member view from the server's online list rather than applying
     * the joined or left accounts. Example: 5 members online gives a grid of 5, a top avatar row
     * of the first 3 and a count of 5; with 2 members the top row has 2.
     */
    private void loadOnlineMembers() {
        QChatMediaGetRTCChannelOnlineMembersParam param = new QChatMediaGetRTCChannelOnlineMembersParam(serverId, rtcChannelId);
        com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelOnlineMembers(param, new QCMCallback2<List<? extends QChatServerMember>>() {
            @Override
            public void onResult(QChatMediaErrorType qChatMediaErrorType, int i, @Nullable String s, @Nullable List<? extends QChatServerMember> members) {
                super.onResult(qChatMediaErrorType, i, s, members);
            }

            @Override
            public void onSuccess(List<? extends QChatServerMember> members) {
                super.onSuccess(members);
                // The loading dialog from the enter flow is hidden on the first successful member
                // load.
                hideDialog();
                // accountIds, like memberList and topAvatarList, is null after onDestroy, so
                // results that arrive later are dropped.
                if (accountIds != null) {
                    accountIds.clear();
                    for (QChatServerMember member : members) {
                        accountIds.add(member.getAccid());
                    }
                    UserInfoManager.getInstance()
                            .fetchUserInfos(accountIds)
                            .setCallback(new RequestCallback<List<NimUserInfo>>() {
                                @Override
                                public void onSuccess(List<NimUserInfo> nimUserInfos) {
                                    // An empty or missing profile list returns before clearing, so
                                    // the previous grid, avatars and count stay on screen.
                                    if (nimUserInfos == null || nimUserInfos.size() == 0 || memberList == null) {
                                        return;
                                    }
                                    // The same list instance is cleared, refilled and handed to
                                    // the adapter on each load.
                                    memberList.clear();
                                    for (NimUserInfo nimUserInfo : nimUserInfos) {
                                        memberList.add(new VoiceUserInfo(nimUserInfo));
                                    }
                                    voiceAdapter.setList(memberList);
                                    topAvatarList.clear();

                                    // Math.min keeps the loop within bounds when fewer than 3
                                    // members are online.
                                    for (int i = 0; i < Math.min(memberList.size(), 3); i++) {
                                        topAvatarList.add(memberList.get(i));
                                    }
                                    avatarAdapter.setList(topAvatarList);
                                    userCountText.setText(String.valueOf(memberList.size()));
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
            public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                super.onError(qChatMediaErrorType, i, s);
            }
        });
    }

    /**
     * Runs after each successful connect, or right away when already connected. It turns on volume
     * indication with an interval argument of 100, reapplies speakerOn and unmutes the microphone,
     * so the mic is open whenever room audio starts.
     */
    private void startRoomAudio() {
        QChatRTCChannelController controller = com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelRoomController();
        if (controller != null) {
            controller.enableAudioVolumeIndication(true, 100);

            setSpeakerOn(speakerOn);
            unmuteMicrophone();

            // The previous listener is removed before a new one is added, so only one stays
            // registered.
            if (rtcChannelListener != null) {
                controller.removeRTCChannelListener(rtcChannelListener);
            }
            // Volume and mute changes are forwarded to the grid adapter by account, joins and
            // leaves trigger a full reload through loadOnlineMembers, and every other event is
            // ignored.
            rtcChannelListener = new QChatRTCChannelListener() {
                @Override
                public void onRtcAudioVolumeIndication(List<QChatMemberVolumeInfo> list, int totalVolume) {
                    voiceAdapter.updateMemberVolume(list, totalVolume);
                }

                @Override
                public void onRTCChannelEnded(QChatMediaEndReason reason) {
                }

                @Override
                public void onMemberJoinRTCChannel(List<String> accounts) {
                    loadOnlineMembers();
                }

                @Override
                public void onMemberLeaveRTCChannel(List<String> accounts) {
                    loadOnlineMembers();
                }

                @Override
                public void onMemberAudioMuteChanged(String channelId, boolean mute, String account) {
                    voiceAdapter.updateMuteByAccount(mute, account);
                }

                @Override
                public void onMemberVideoMuteChanged(String channelId, boolean mute, String account) {
                }

                @Override
                public void onMemberScreenShareStateChanged(String channelId, boolean mute, String account) {
                }

                @Override
                public void onRtcAudioOutputDeviceChanged(QChatMediaAudioOuputDevice qChatMediaAudioOuputDevice) {
                }

                @Override
                public void onRtcChannelError(int i) {
                }
            };
            controller.addRTCChannelListener(rtcChannelListener);
        }
    }

    /**
     * The kit is initialized only when it is not already; both branches continue with
     * connectChannel, while an init error only reaches the base callback.
     */
    private void initializeRtc() {
        if (!com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().isInitialized()) {
            com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().initialize(this, new QCMCallback2<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    super.onSuccess(unused);
                    connectChannel();
                }

                @Override
                public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                    super.onError(qChatMediaErrorType, i, s);
                }
            });
        } else {
            connectChannel();
        }
    }

    /**
     * The extras "id" and "name" written here are read back in initData.
     */
    public static void startVoiceRoom(Activity activity, long roomId, String roomName) {
        Intent intent = new Intent(activity, VoiceRoomActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("name", roomName);
        activity.startActivity(intent);
    }

    /**
     * The disconnect is started without waiting for its result; the screen finishes only if the
     * leave request succeeds, and the empty onFail leaves it open after audio has already been
     * cut.
     */
    private void leaveRoom() {
        //断开音视频服务
        disconnectChannel();
        EasyHttp.post(this)
                .api(new LeaveVoiceRoomApi(roomId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Mutes the current user's own account in the channel; with no room controller, as before a
     * connection, nothing happens.
     */
    private void muteMicrophone() {
        QChatRTCChannelController rctController = com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelRoomController();
        if (rctController != null) {
            rctController.muteAudio(UserManager.getNeAccount(), new QCMCallback2<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    super.onSuccess(unused);
                    microphoneIcon.setImageResource(R.drawable.close_microphone);
                }

                @Override
                public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                    super.onError(qChatMediaErrorType, i, s);
                }

                @Override
                public void onResult(QChatMediaErrorType qChatMediaErrorType, int i, @Nullable String s, @Nullable Void unused) {
                    super.onResult(qChatMediaErrorType, i, s, unused);
                }
            });
        }
    }

    /**
     * Without a room controller, neither the audio route, the icon nor speakerOn changes, so a
     * speaker tap before connecting has no effect.
     */
    private void setSpeakerOn(boolean enable) {
        QChatRTCChannelController rctController = com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelRoomController();
        if (rctController != null) {
            rctController.setSpeakerphoneOn(enable);
            receiverIcon.setImageResource(enable ? R.drawable.open_receiver : R.drawable.close_receiver);
            speakerOn = enable;
        }
    }

    /**
     * Also called from initView before any connection; the null check turns that early call into a
     * no-op when no controller exists yet.
     */
    private void unmuteMicrophone() {
        QChatRTCChannelController rctController = com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelRoomController();
        if (rctController != null) {
            rctController.unMuteAudio(UserManager.getNeAccount(), new QCMCallback2<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    super.onSuccess(unused);
                    microphoneIcon.setImageResource(R.drawable.open_microphone);
                }

                @Override
                public void onError(QChatMediaErrorType qChatMediaErrorType, int i, String s) {
                    super.onError(qChatMediaErrorType, i, s);
                }

                @Override
                public void onResult(QChatMediaErrorType qChatMediaErrorType, int i, @Nullable String s, @Nullable Void unused) {
                    super.onResult(qChatMediaErrorType, i, s, unused);
                }
            });
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room;
    }

    /**
     * A missing "id" extra leaves roomId at 0, which is still sent to the enter API. Setting the
     * channel name depends on initView having bound channelNameText first.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            roomId = getIntent().getLongExtra("id", 0);
            channelNameText.setText(getIntent().getStringExtra("name"));
        }
        requestRecordPermission();
    }

    /**
     * Binds views, wires clicks and adapters, and creates the three lists that member loads
     * refill; the own avatar loads an empty string when no user bean is stored.
     */
    @Override
    public void initView() {
        microphoneIcon = findViewById(R.id.iv_microphone);
        receiverIcon = findViewById(R.id.iv_receiver);
        avatarRecycler = findViewById(R.id.rv_user_avatar);
        userCountText = findViewById(R.id.tv_user_count);
        smileContainer = findViewById(R.id.v_smile);
        smileIcon = findViewById(R.id.iv_smile);
        smileCountText = findViewById(R.id.smile_num);
        flowerContainer = findViewById(R.id.v_flower);
        flowerIcon = findViewById(R.id.iv_flower);
        flowerCountText = findViewById(R.id.flower_num);
        likeContainer = findViewById(R.id.v_like);
        likeIcon = findViewById(R.id.iv_like);
        likeCountText = findViewById(R.id.like_num);
        emojiButton = findViewById(R.id.iv_emoji);
        sendButton = findViewById(R.id.tv_send);
        heartButton = findViewById(R.id.iv_heart);
        heartAnimation = findViewById(R.id.lottie_view);
        emojiContainer = findViewById(R.id.v_emoji_container);
        channelNameText = findViewById(R.id.channel_name);
        closeVoiceButton = findViewById(R.id.close_voice);
        RoundedImageView iv_avatar = findViewById(R.id.iv_avatar);
        GlideApp.with(this)
                .load(UserManager.getUserBean() != null ? UserManager.getUserBean().getAvatar_url() : "")
                .into(iv_avatar);
        // The order here must match the indexes 0 to 2 used by onClick and updateReaction.
        reactionIcons = new ImageView[]{smileIcon, flowerIcon, likeIcon};
        reactionCountTexts = new TextView[]{smileCountText, flowerCountText, likeCountText};
        setOnClickListener(
                microphoneIcon, receiverIcon, smileContainer, flowerContainer, likeContainer, emojiButton, sendButton,
                heartButton, closeVoiceButton);

        avatarAdapter = new AvatarOverlapAdapter(R.layout.item_common_avatar_overlap, 19);
        avatarRecycler.setAdapter(avatarAdapter);

        voiceRecycler = findViewById(R.id.rv_voice);
        voiceRecycler.addItemDecoration(new GridSpaceDecoration((int) getResources().getDimension(
                R.dimen.dp_15)));
        voiceAdapter = new VoiceRoomAdapter();
        voiceRecycler.setAdapter(voiceAdapter);

        commentRecycler = findViewById(R.id.rv_comment);
        commentRecycler.addItemDecoration(new DefaultItemDecoration(
                ContextCompat.getColor(this, R.color.transparent), 0, AppUtils.dp2px(8)));
        commentAdapter = new VoiceRoomCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);

        topAvatarList = new ArrayList<>();
        memberList = new ArrayList<>();
        accountIds = new ArrayList<>();
        unmuteMicrophone();
    }

    /**
     * Only the microphone, speaker and three reaction branches return early; the remaining
     * branches end the method anyway, so the returns change nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == microphoneIcon) {
            if (micEnabled) {
                muteMicrophone();
            } else {
                unmuteMicrophone();
            }
            micEnabled = !micEnabled;
            return;
        } else if (view == receiverIcon) {
            setSpeakerOn(!speakerOn);
            return;
        } else if (view == smileContainer) {
            updateReaction(0);
            return;
        } else if (view == flowerContainer) {
            updateReaction(1);
            return;
        } else if (view == likeContainer) {
            updateReaction(2);
            return;
        } else if (view == emojiButton) {
            // Passing -1 clears every reaction count and resets the icon sizes before the emoji
            // panel and send button replace the emoji button.
            updateReaction(-1);
            emojiButton.setVisibility(View.INVISIBLE);
            emojiContainer.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } else if (view == sendButton) {
            // Send resets the picker the same way and swaps the views back; this handler sends
            // nothing itself.
            updateReaction(-1);
            emojiContainer.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
        } else if (view == heartButton) {
            heartAnimation.playAnimation();
        } else if (view == closeVoiceButton) {
            leaveRoom();
        }
    }

    /**
     * Removing the listener stops further volume, mute and join callbacks; nulling the lists makes
     * any member load still in flight hit the null checks in loadOnlineMembers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QChatRTCChannelController controller = com.netease.nimlib.sdk.qcmedia.QChatMediaKit.getInstance().getRTCChannelRoomController();
        if (controller != null && rtcChannelListener != null) {
            controller.removeRTCChannelListener(rtcChannelListener);
        }
        rtcChannelListener = null;
        if (memberList != null) {
            memberList.clear();
            memberList = null;
        }

        if (topAvatarList != null) {
            topAvatarList.clear();
            topAvatarList = null;
        }

        if (accountIds != null) {
            accountIds.clear();
            accountIds = null;
        }
    }

    /**
     * Back starts leaveRoom and returns false without passing the key to super; the screen closes
     * through finish in the leave request's success callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leaveRoom();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
