/*
 * Adapts an NERoomContext to the QChatRTCChannelController interface. App calls are guarded,
 * logged and forwarded to the room or its RTC controller, and room events are converted to QChat
 * types and passed to registered listeners. The constructor stores the server id, channel id and
 * room context and installs one room listener. When the room ends, that listener notifies the
 * listeners and clears those fields, after which room-bound methods return -1, null, an empty
 * result or code 1004. Channel-wide mute is kept in the room properties audioOff and videoOff. The
 * mute-all methods write them, and the per-member and property-change paths read them.
 */
package com.netease.nimlib.qcmedia;

import android.Manifest;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.SdkAccountHolder;
import com.netease.nimlib.log.core.base.ALog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.qchat.QChatRoleService;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionParam;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelController;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelListener;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaVideoStreamType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaMember;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaVideoView;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.util.PermissionUtil;
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason;
import com.netease.yunxin.kit.roomkit.api.NERoomListener;
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState;
import com.netease.yunxin.kit.roomkit.api.NERoomMember;
import com.netease.yunxin.kit.roomkit.api.NERoomRole;
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice;
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo;
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType;

import i.k2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 奇聊 RTC 音视频控制器的实现
 */
public class QChatRTCChannelControllerImpl implements QChatRTCChannelController {

    /**
     * Log tag shared by every ALog call in this class, including those inside the anonymous
     * callbacks.
     */
    private static final String TAG = "QChatRTCChannelController";

    /**
     * Room this controller drives. The constructor sets it once, and resetState sets it to null
     * when the room ends. That is why each public method tests it before use, and why asynchronous
     * callbacks that read this field test it again.
     */
    private NERoomContext roomContext;

    /**
     * QChat server id passed to every QChatCheckPermissionParam built here. resetState sets it to
     * zero together with channelId.
     */
    private long serverId;

    /**
     * Numeric QChat channel id, used only in permission checks. Methods that also need the room's
     * id read getRoomUuid into a local String named channelId, which hides this field. Inside
     * those methods the field has to be written as this.channelId, as muteAudio and muteVideo do.
     */
    private long channelId;

    /**
     * Room property key for the channel-wide microphone state. muteAllAudio and unMuteAllAudio
     * write it; isAudioMuteLocked and onRoomPropertiesChanged read it.
     */
    private final String audioOffProperty = "audioOff";

    /**
     * Value unMuteAllAudio stores under audioOffProperty. It does not begin with
     * audioMuteLockValue, so once it is stored isAudioMuteLocked returns false.
     */
    private final String audioEnabledValue = "disable";

    /**
     * Prefix that marks the microphone lock. muteAllAudio appends an underscore and the current
     * time in milliseconds, so readers test with startsWith rather than equals. For example, a
     * stored offNotAllowSelfOn_123 counts as locked, while disable does not.
     */
    private final String audioMuteLockValue = "offNotAllowSelfOn";

    /**
     * Room property key for the channel-wide camera state, handled like audioOffProperty by the
     * video methods.
     */
    private final String videoOffProperty = "videoOff";

    /**
     * Value unMuteAllVideo stores under videoOffProperty. Having no lock prefix, it makes
     * isVideoMuteLocked return false.
     */
    private final String videoEnabledValue = "disable";

    /**
     * Camera lock prefix. muteAllVideo stores it with a time suffix, and readers match it with
     * startsWith.
     */
    private final String videoMuteLockValue = "offNotAllowSelfOn";

    /**
     * Listeners fed by the room listener installed in the constructor. The CopyOnWriteArraySet
     * ignores a second add of the same listener, and each dispatch loop walks a snapshot. A
     * listener may therefore add or remove listeners from inside a callback without disturbing the
     * loop in progress. The set accepts null, which is why every loop skips null entries.
     */
    private Set<QChatRTCChannelListener> listeners = new CopyOnWriteArraySet<>();


    /**
     * Registers the room listener at once, so events reach whoever is in listeners at the time
     * they arrive. The roomContext argument must be non-null, because addRoomListener is called on
     * it with no check.
     */
    public QChatRTCChannelControllerImpl(long serverId, long channelId, NERoomContext roomContext) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.roomContext = roomContext;
        // Inside this anonymous listener the simple name roomContext means the constructor
        // parameter, which hides the field. The listener therefore keeps the original context even
        // after resetState has cleared the field.
        this.roomContext.addRoomListener(new NERoomListener() {
            @Override
            public void onRoomEnded(@NonNull NERoomEndReason reason) {
                ALog.i(TAG, "onRoomEnded reason = " + reason);
                // Each room end reason maps to the QChatMediaEndReason of the same name. Any
                // reason not listed here falls to the default and becomes UNKNOWN.
                final QChatMediaEndReason mediaReason;
                switch (reason) {
                    case CLOSE_BY_MEMBER:
                        mediaReason = QChatMediaEndReason.CLOSE_BY_MEMBER;
                        break;
                    case KICK_OUT:
                        mediaReason = QChatMediaEndReason.KICK_OUT;
                        break;
                    case CLOSE_BY_BACKEND:
                        mediaReason = QChatMediaEndReason.CLOSE_BY_BACKEND;
                        break;
                    case ALL_MEMBERS_OUT:
                        mediaReason = QChatMediaEndReason.ALL_MEMBERS_OUT;
                        break;
                    case KICK_BY_SELF:
                        mediaReason = QChatMediaEndReason.KICK_BY_SELF;
                        break;
                    case LEAVE_BY_SELF:
                        mediaReason = QChatMediaEndReason.LEAVE_BY_SELF;
                        break;
                    case END_OF_LIFE:
                        mediaReason = QChatMediaEndReason.END_OF_LIFE;
                        break;
                    case SYNC_DATA_ERROR:
                        mediaReason = QChatMediaEndReason.SYNC_DATA_ERROR;
                        break;
                    case LOGIN_STATE_ERROR:
                        mediaReason = QChatMediaEndReason.LOGIN_STATE_ERROR;
                        break;
                    default:
                        mediaReason = QChatMediaEndReason.UNKNOWN;

                }
                // Listeners are told before resetState runs. A listener that calls back into this
                // controller during onRTCChannelEnded therefore still finds roomContext, serverId
                // and channelId set.
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRTCChannelEnded(mediaReason);
                    }
                }
                // From here on the room-bound methods fail fast. For example, muteAudio reports
                // ERROR_RTC with code 1004, getQChatMediaMembers returns an empty list and
                // setupVideoCanvas returns -1.
                resetState();
            }


            @Override
            public void onRtcAudioOutputDeviceChanged(@NonNull NEAudioOutputDevice audioOutput) {
                // Earpiece, wired headset and Bluetooth headset map by name. Every other output
                // value, the speakerphone included, is reported as SPEAKER_PHONE.
                final QChatMediaAudioOuputDevice device;
                switch (audioOutput) {
                    case EARPIECE:
                        device = QChatMediaAudioOuputDevice.EARPIECE;
                        break;
                    case WIRED_HEADSET:
                        device = QChatMediaAudioOuputDevice.WIRED_HEADSET;
                        break;
                    case BLUETOOTH_HEADSET:
                        device = QChatMediaAudioOuputDevice.BLUETOOTH_HEADSET;
                        break;
                    default:
                        device = QChatMediaAudioOuputDevice.SPEAKER_PHONE;
                        break;
                }
                ALog.i(TAG, "onRtcAudioOutputDeviceChanged audioOuputDevice = " + device);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcAudioOutputDeviceChanged(device);
                    }
                }
            }

            @Override
            public void onRtcAudioVolumeIndication(@NonNull List<NEMemberVolumeInfo> volumes,
                    int totalVolume) {
                // Builds a QChat list of the same size as the room list, one entry per room entry,
                // keeping the user uuid and volume. totalVolume is passed on unchanged.
                List<QChatMemberVolumeInfo> memberVolumeInfos =
                        new ArrayList<>(volumes.size());
                for (NEMemberVolumeInfo info : volumes) {
                    memberVolumeInfos.add(new QChatMemberVolumeInfo(info.getUserUuid(),
                            info.getVolume()));
                }
                // The log prints the original room list, not the converted QChat list.
                ALog.i(TAG, "onRtcAudioVolumeIndication totalVolume = " + totalVolume +
                        ",memberVolumeInfos = " + volumes);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcAudioVolumeIndication(memberVolumeInfos, totalVolume);
                    }
                }
            }

            @Override
            public void onRtcChannelError(int code) {
                // The room's error code is passed to listeners as is, with no mapping to a QChat
                // error type.
                ALog.i(TAG, "onRtcChannelError code = " + code);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcChannelError(code);
                    }
                }
            }

            // Joining the room alone is not reported. Listeners hear of arrivals only through
            // onMemberJoinRtcChannel below.
            @Override
            public void onMemberJoinRoom(@NonNull List<? extends NERoomMember> memberList) {

            }

            @Override
            public void onMemberLeaveRoom(@NonNull List<? extends NERoomMember> memberList) {
                // Collects the uuids of the members leaving the room, skipping null members, so
                // the result can be shorter than memberList. This room-leave handler, not
                // onMemberLeaveRtcChannel (which is empty), is what drives
                // onMemberLeaveRTCChannel.
                List<String> memberAccids = new ArrayList<>(memberList.size());
                for (NERoomMember member : memberList) {
                    if (member != null) {
                        memberAccids.add(member.getUuid());
                    }
                }
                ALog.i(TAG, "onMemberLeaveRoom memberAccids = " + memberAccids);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberLeaveRTCChannel(memberAccids);
                    }
                }
            }

            @Override
            public void onRoomPropertiesChanged(@NonNull Map<String, String> properties) {
                // Runs for changes to any room property. Only audioOff and videoOff lead to action
                // below.
                ALog.i(TAG, "onRoomPropertiesChanged map = " + properties);
                // roomContext here is the captured constructor parameter, not the field. This
                // check therefore does not react to resetState.
                if (roomContext ==null){
                    return;
                }
                // Local String holding the room uuid. It hides the numeric channelId field and is
                // used only in the two result logs below.
                String channelId = roomContext.getRoomUuid();
                // Only keys present in this change map are looked at. When audioOff now starts
                // with the lock prefix, the local microphone is muted whatever its current state.
                // A value such as disable does nothing, so lifting the lock never unmutes anyone
                // automatically.
                String audioOffValue = properties.get(audioOffProperty);
                if (audioOffValue != null && audioOffValue.startsWith(audioMuteLockValue)) {
                    // The result of the self-mute is only logged. A failure is neither retried nor
                    // passed to listeners.
                    roomContext.getRtcController().muteMyAudio(new RoomResultCallback<k2>() {
                        @Override
                        public void onResult(int code, @Nullable String message,
                                @Nullable k2 ignore) {
                            ALog.i(TAG, "muteMyAudio result:channelId = " + channelId + " " +
                                    "code = " + code + ",message = " + message);
                        }
                    });
                }
                // Same rule for the camera: a videoOff value starting with the lock prefix mutes
                // the local video. If one change map carries both keys, both mutes are requested.
                String videoOffValue = properties.get(videoOffProperty);
                if (videoOffValue != null && videoOffValue.startsWith(videoMuteLockValue)) {
                    roomContext.getRtcController().muteMyVideo(new RoomResultCallback<k2>() {
                        @Override
                        public void onResult(int code, @Nullable String message,
                                @Nullable k2 ignore) {
                            ALog.i(TAG, "muteMyVideo result:channelId = " + channelId + " " +
                                    "code = " + code + ",message = " + message);
                        }
                    });
                }
            }

            @Override
            public void onRoomPropertiesDeleted(@NonNull Map<String, String> properties) {
                // Deleted properties are only logged. No mute or unmute follows from a deletion.
                ALog.i(TAG, "onRoomPropertiesDeleted map = " + properties);
            }

            // The whiteboard, chatroom, name, role, virtual-background, lock, member-property and
            // live-state events in this listener are received but not forwarded.
            @Override
            public void onWhiteboardError(int i, @NonNull String s) {

            }

            @Override
            public void onReceiveChatroomMessages(@NonNull List<? extends NERoomChatMessage> messageList) {

            }

            @Override
            public void onMemberNameChanged(@NonNull NERoomMember member,
                    @NonNull String newName) {

            }

            @Override
            public void onMemberRoleChanged(@NonNull NERoomMember member,
                    @NonNull NERoomRole oldRole, @NonNull NERoomRole newRole) {
            }

            @Override
            public void onMemberJoinRtcChannel(@NonNull List<? extends NERoomMember> memberList) {
                // Counterpart of onMemberLeaveRoom. The uuids of non-null members who joined the
                // RTC channel are forwarded as onMemberJoinRTCChannel.
                List<String> memberAccids = new ArrayList<>(memberList.size());
                for (NERoomMember member : memberList) {
                    if (member != null) {
                        memberAccids.add(member.getUuid());
                    }
                }
                ALog.i(TAG, "onMemberJoinRtcChannel memberAccids = " + memberAccids);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberJoinRTCChannel(memberAccids);
                    }
                }
            }

            @Override
            public void onMemberLeaveRtcChannel(@NonNull List<? extends NERoomMember> members) {

            }

            @Override
            public void onMemberAudioMuteChanged(@NonNull NERoomMember member, boolean mute,
                    @Nullable NERoomMember operator) {
                // The operator is declared @Nullable. When it is absent, listeners receive a null
                // operator id, while the member id always comes from the non-null member.
                String operatorAccid = operator == null ? null : operator.getUuid();
                ALog.i(TAG,
                        "onMemberAudioMuteChanged memberAccid = " + member.getUuid() + ",mute = " + mute + "," +
                                "operateAccid = " + operatorAccid);
                // Every non-null listener gets the same member id, mute flag and operator id, in
                // the set's iteration order.
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberAudioMuteChanged(member.getUuid(), mute,
                                operatorAccid);
                    }
                }
            }

            @Override
            public void onMemberVideoMuteChanged(@NonNull NERoomMember member, boolean mute,
                    @Nullable NERoomMember operator) {
                // Same conversion as for audio: the member uuid, the mute flag, and an operator
                // uuid that is null when no operator is given.
                String operatorAccid = operator == null ? null : operator.getUuid();
                ALog.i(TAG,
                        "onMemberVideoMuteChanged memberAccid = " + member.getUuid() + ",mute = " + mute + "," +
                                "operateAccid = " + operatorAccid);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberVideoMuteChanged(member.getUuid(), mute,
                                operatorAccid);
                    }
                }

            }

            @Override
            public void onRtcVirtualBackgroundSourceEnabled(boolean b, int i) {

            }

            @Override
            public void onRoomLockStateChanged(boolean b) {

            }

            @Override
            public void onMemberPropertiesChanged(@NonNull NERoomMember member,
                    @NonNull Map<String, String> properties) {
            }

            @Override
            public void onMemberPropertiesDeleted(@NonNull NERoomMember member,
                    @NonNull Map<String, String> properties) {
            }

            @Override
            public void onMemberWhiteboardStateChanged(@NonNull NERoomMember member, boolean b,
                    @Nullable NERoomMember nerOperator) {

            }

            @Override
            public void onMemberJoinChatroom(@NonNull List<? extends NERoomMember> list) {

            }

            @Override
            public void onMemberLeaveChatroom(@NonNull List<? extends NERoomMember> list) {

            }

            @Override
            public void onMemberScreenShareStateChanged(@NonNull NERoomMember member,
                    boolean isSharing, @Nullable NERoomMember operator) {
                // Screen-share changes are forwarded with the member uuid, the new sharing flag
                // and a possibly null operator uuid.
                String operatorAccid = operator == null ? null : operator.getUuid();
                ALog.i(TAG,
                        "onMemberVideoMuteChanged memberAccid = " + member.getUuid() + ",isSharing = " + isSharing + "," +
                                "operateAccid = " + operatorAccid);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberScreenShareStateChanged(member.getUuid(),isSharing,operatorAccid);
                    }
                }
            }

            @Override
            public void onRoomLiveStateChanged(@NonNull NERoomLiveState nerRoomLiveState) {

            }
        });
    }

    /**
     * Reads the full current room properties, not a change map. Returns true only when audioOff
     * exists and starts with the lock prefix, and false once the room is gone. muteAudio uses it
     * for other members, and unMuteAudio uses it for anyone, to decide whether a QChat role check
     * must pass first.
     */
    private boolean isAudioMuteLocked() {
        if (roomContext == null) {
            return false;
        }
        Map<String, String> roomProperties = roomContext.getRoomProperties();
        String audioOffValue = roomProperties.get(audioOffProperty);
        if (audioOffValue == null) {
            return false;
        }
        return audioOffValue.startsWith(audioMuteLockValue);
    }

    /**
     * Video twin of isAudioMuteLocked: true only when videoOff is present and starts with the
     * camera lock prefix. It gates the role check in muteVideo for other members and in
     * unMuteVideo for anyone.
     */
    private boolean isVideoMuteLocked() {
        if (roomContext == null) {
            return false;
        }
        Map<String, String> roomProperties = roomContext.getRoomProperties();
        String videoOffValue = roomProperties.get(videoOffProperty);
        if (videoOffValue == null) {
            return false;
        }
        return videoOffValue.startsWith(videoMuteLockValue);

    }

    @Override
    public void addRTCChannelListener(QChatRTCChannelListener listener) {
        ALog.i(TAG, "addRTCChannelListener listener = " + listener);
        // Adding the same listener twice keeps one entry, so it is notified once per event. A null
        // listener is stored but skipped by every dispatch loop.
        listeners.add(listener);
    }

    @Override
    public int adjustUserPlaybackSignalVolume(String accid, int volume) {
        ALog.i(TAG, "adjustUserPlaybackSignalVolume start, accid = " + accid + ",volume = " + volume);
        if (roomContext == null) {
            ALog.e(TAG, "adjustUserPlaybackSignalVolume roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().adjustUserPlaybackSignalVolume(accid, volume);
        ALog.i(TAG, "adjustUserPlaybackSignalVolume end, accid =" + accid + ",volume = " + volume + ",result = " +
                result);
        return result;
    }

    @Override
    public int enableAudioVolumeIndication(boolean enable, int interval) {
        if (roomContext == null) {
            ALog.e(TAG, "enableAudioVolumeIndication roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().enableAudioVolumeIndication(enable, interval);
        ALog.i(TAG, "enableAudioVolumeIndication enable = " + enable + ",interval = " + interval + ",result = " + result);
        return result;
    }

    @Override
    public QChatMediaMember getLocalQChatMediaMember() {
        if (roomContext == null) {
            ALog.e(TAG, "getLocalRTCMember roomContext = null ");
            return null;
        }
        // getLocalMember is dereferenced without a null check, so this relies on the room having a
        // local member while roomContext is set.
        NERoomMember localNERoomMember = roomContext.getLocalMember();
        QChatMediaMember qChatMediaMember = new QChatMediaMember();
        qChatMediaMember.accid = localNERoomMember.getUuid();
        qChatMediaMember.isAudioOn = localNERoomMember.isAudioOn();
        qChatMediaMember.isVideoOn = localNERoomMember.isVideoOn();
        qChatMediaMember.isSharingScreen = localNERoomMember.isSharingScreen();
        return qChatMediaMember;
    }

    @Override
    public List<QChatMediaMember> getQChatMediaMembers() {
        List<QChatMediaMember> result = new ArrayList<>();
        if (roomContext == null) {
            ALog.e(TAG, "getRTCMembers roomContext = null ");
            return result;
        }
        List<NERoomMember> members = roomContext.getRemoteMembers();
        for (NERoomMember member : members) {
            if (member != null && member.isInRtcChannel()) {
                QChatMediaMember qChatMediaMember = new QChatMediaMember();
                qChatMediaMember.accid = member.getUuid();
                qChatMediaMember.isAudioOn = member.isAudioOn();
                qChatMediaMember.isVideoOn = member.isVideoOn();
                qChatMediaMember.isSharingScreen = member.isSharingScreen();
                result.add(qChatMediaMember);
            }
        }
        ALog.i(TAG, "getRTCMembers result =" + result);
        return result;
    }

    @Override
    public String getScreenSharingUserUuid() {
        String result = "";
        if (roomContext == null) {
            ALog.e(TAG, "getScreenSharingUserUuid roomContext = null ");
            return result;
        }
        result = roomContext.getRtcController().getScreenSharingUserUuid();
        ALog.i(TAG, "getScreenSharingUserUuid result = " + result);
        return result;
    }

    @Override
    public boolean isSpeakerphoneOn() {
        boolean result = false;
        if (roomContext == null) {
            ALog.e(TAG, "isSpeakerphoneOn roomContext = null ");
            return false;
        }
        result = roomContext.getRtcController().isSpeakerphoneOn();
        ALog.i(TAG, "isSpeakerphoneOn result = " + result);
        return result;
    }

    @Override
    public void kickMemberOut(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "kickMemberOut start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "kickMemberOut roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        // The uuid is copied into a final local before the asynchronous call, so the result log
        // still names the room even if resetState clears the field meanwhile.
        final String channelId = roomContext.getRoomUuid();
        roomContext.kickMemberOut(accid, new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable k2 ignore) {
                ALog.i(TAG, "kickMemberOut result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
        ALog.i(TAG, "kickMemberOut end");
    }

    @Override
    public void muteAllAudio(QCMCallback<Void> callback) {
        ALog.i(TAG, "muteAllAudio start");
        if (roomContext == null) {
            ALog.e(TAG, "muteAllAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
        // channelId here is the numeric field, because the local String of that name is only
        // declared inside the callback further down.
        roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE))
                .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result,
                            Throwable exception) {
                        // A failed check call reports the QChat code. A check that succeeds but
                        // denies permission reports 403. Both are tagged ERROR_QCHAT, so callers
                        // can tell them apart from RTC failures.
                        if (code != 200) {
                            ALog.e(TAG, "muteAllAudio checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                    "check permission failed", null);
                            return;
                        }
                        if (!result.isHasPermission()) {
                            ALog.i(TAG, "muteAllAudio checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                    "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE",
                                    null);
                            return;
                        }
                        // Tested again because the room may have ended, and resetState cleared the
                        // field, while the permission request was in flight.
                        if (roomContext == null) {
                            ALog.e(TAG, "muteAllAudio roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                        1004,
                                        "RTC channel has end", null);
                            }
                            return;
                        }
                        final String channelId = roomContext.getRoomUuid();
                        // Example: a call at 123 ms stores offNotAllowSelfOn_123. The time suffix
                        // makes each mute-all write a value that differs from the previous one,
                        // while readers test only the prefix.
                        String value = audioMuteLockValue + "_" + System.currentTimeMillis();
                        roomContext.updateRoomProperty(audioOffProperty, value, null,
                                new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        super.onResult(code, message, ignore);
                                        ALog.i(TAG, "muteAllAudio result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        // The room's code and message are reported tagged
                                        // ERROR_RTC, whatever the code is.
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code,
                                                message, null);
                                    }
                                });
                    }
                });
        ALog.i(TAG, "muteAllAudio end");
    }

    @Override
    public void muteAllVideo(QCMCallback<Void> callback) {
        ALog.i(TAG, "muteAllVideo start");
        if (roomContext == null) {
            ALog.e(TAG, "muteAllVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
        roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA))
                .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result,
                            Throwable exception) {
                        if (code != 200) {
                            ALog.e(TAG, "muteAllVideo checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                    "check permission failed", null);
                            return;
                        }
                        if (!result.isHasPermission()) {
                            ALog.i(TAG, "muteAllVideo checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                    "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA",
                                    null);
                            return;
                        }
                        // Tested again because the room can end while the camera permission
                        // request is pending.
                        if (roomContext == null) {
                            ALog.e(TAG, "muteAllVideo roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                        1004,
                                        "RTC channel has end", null);
                            }
                            return;
                        }
                        final String channelId = roomContext.getRoomUuid();
                        // Same scheme as for audio: the lock prefix, an underscore and the current
                        // milliseconds, for example offNotAllowSelfOn_123.
                        String value = videoMuteLockValue + "_" + System.currentTimeMillis();
                        roomContext.updateRoomProperty(videoOffProperty, value, null,
                                new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        super.onResult(code, message, ignore);
                                        ALog.i(TAG, "muteAllVideo result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code,
                                                message, null);
                                    }
                                });
                    }
                });
        ALog.i(TAG, "muteAllVideo end");
    }

    @Override
    public void muteAudio(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "muteAudio start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "muteAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        // Room uuid for the logs. It hides the numeric channelId field, hence this.channelId in
        // the permission request below.
        final String channelId = roomContext.getRoomUuid();
        // The target is identified by comparing accid with the local member's uuid.
        // TextUtils.equals treats two nulls as equal and a null accid as different from any
        // non-null uuid.
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            // Without the microphone runtime permission the call stops here with code 40000, and
            // nothing is sent to the room.
            if (!PermissionUtil.hasPermission(SdkAccountHolder.getContext(), Manifest.permission.RECORD_AUDIO)) {
                ALog.e(TAG, "muteMyAudio has no permission Manifest.permission" +
                        ".RECORD_AUDIO");
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC,
                            40000,
                            "has no permission Manifest.permission.RECORD_AUDIO", null);
                }
                return;
            }
            ALog.i(TAG, "muteMyAudio");
            roomContext.getRtcController().muteMyAudio(new RoomResultCallback<k2>() {
                @Override
                public void onResult(int code, @Nullable String message,
                        @Nullable k2 ignore) {
                    ALog.i(TAG, "muteMyAudio result:channelId = " + channelId + " code = " +
                            code + ",message = " + message);
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                            null);
                }
            });

        } else {
            // The lock only decides whether a role check is needed. Without a lock, any caller's
            // request for another member is sent to the room directly.
            if (!isAudioMuteLocked()) {
                ALog.i(TAG, "muteMemberAudio");
                roomContext.getRtcController().muteMemberAudio(accid, new RoomResultCallback<k2>() {
                    @Override
                    public void onResult(int code, @Nullable String message,
                            @Nullable k2 ignore) {
                        ALog.i(TAG, "muteAudio accid = " + accid + " result:channelId = " + channelId + " code = " +
                                code + ",message = " + message);
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                                null);
                    }
                });

            } else {
                QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
                // this.channelId selects the numeric field, because the local String channelId
                // above hides it.
                roleService.checkPermission(new QChatCheckPermissionParam(serverId, this.channelId,
                        QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE))
                        .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                            @Override
                            public void onResult(int code, QChatCheckPermissionResult result,
                                    Throwable exception) {
                                if (code != 200) {
                                    ALog.e(TAG, "muteAudio checkPermission error,code = " + code);
                                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                            "check permission failed", null);
                                    return;
                                }
                                if (!result.isHasPermission()) {
                                    ALog.i(TAG, "muteAudio checkPermission is false");
                                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                            "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE",
                                            null);
                                    return;
                                }
                                // The room may have ended while the role check was pending.
                                if (roomContext == null) {
                                    ALog.e(TAG, "muteAudio roomContext = null ");
                                    if (callback != null) {
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                                1004,
                                                "RTC channel has end", null);
                                    }
                                    return;
                                }
                                ALog.i(TAG, "muteMemberAudio");
                                // Only reached after the role check passed while the channel was
                                // locked.
                                roomContext.getRtcController().muteMemberAudio(accid, new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        ALog.i(TAG, "muteAudio accid = " + accid + " result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                                                null);
                                    }
                                });

                            }
                        });
            }

        }
        ALog.i(TAG, "muteAudio end");
    }

    @Override
    public void muteVideo(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "muteVideo start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "muteVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            // Missing camera permission stops the self-mute with code 50001 before any room call.
            if (!PermissionUtil.hasPermission(SdkAccountHolder.getContext(), Manifest.permission.CAMERA)) {
                ALog.e(TAG, "muteMyVideo has no permission Manifest.permission.CAMERA");
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC,
                            50001,
                            "has no permission Manifest.permission.CAMERA", null);
                }
                return;
            }
            ALog.i(TAG, "muteMyVideo");
            roomContext.getRtcController().muteMyVideo(new RoomResultCallback<k2>() {
                @Override
                public void onResult(int code, @Nullable String message,
                        @Nullable k2 ignore) {
                    ALog.i(TAG, "muteMyVideo result:channelId = " + channelId + " code = " +
                            code + ",message = " + message);
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                            null);
                }
            });

        } else {
            // With no camera lock, another member's video is muted through the room directly.
            if (!isVideoMuteLocked()) {
                ALog.i(TAG, "muteMemberVideo");
                roomContext.getRtcController().muteMemberVideo(accid, new RoomResultCallback<k2>() {
                    @Override
                    public void onResult(int code, @Nullable String message,
                            @Nullable k2 ignore) {
                        ALog.i(TAG, "muteVideo accid = " + accid + " result:channelId = " + channelId + " code = " +
                                code + ",message = " + message);
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                                null);
                    }
                });
            } else {
                QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
                // this.channelId is the numeric field; the local channelId above is the room uuid
                // String.
                roleService.checkPermission(new QChatCheckPermissionParam(serverId, this.channelId,
                        QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA))
                        .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                            @Override
                            public void onResult(int code, QChatCheckPermissionResult result,
                                    Throwable exception) {
                                if (code != 200) {
                                    ALog.e(TAG, "muteVideo checkPermission error,code = " + code);
                                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                            "check permission failed", null);
                                    return;
                                }
                                if (!result.isHasPermission()) {
                                    ALog.i(TAG, "muteVideo checkPermission is false");
                                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                            "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA",
                                            null);
                                    return;
                                }
                                // The room may have ended while the camera role check was pending.
                                if (roomContext == null) {
                                    ALog.e(TAG, "muteVideo roomContext = null ");
                                    if (callback != null) {
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                                1004,
                                                "RTC channel has end", null);
                                    }
                                    return;
                                }
                                ALog.i(TAG, "muteMemberVideo");
                                roomContext.getRtcController().muteMemberVideo(accid, new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        ALog.i(TAG, "muteVideo accid = " + accid + " result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                                                null);
                                    }
                                });
                            }
                        });
            }

        }
        ALog.i(TAG, "muteVideo end");
    }

    @Override
    public void removeRTCChannelListener(QChatRTCChannelListener listener) {
        ALog.i(TAG, "removeRTCChannelListener listener = " + listener);
        listeners.remove(listener);
    }

    @Override
    public int setSpeakerphoneOn(boolean on) {
        int result = -1;
        if (roomContext == null) {
            ALog.e(TAG, "setSpeakerphoneOn roomContext = null ");
            return -1;
        }
        result = roomContext.getRtcController().setSpeakerphoneOn(on);
        ALog.i(TAG, "setSpeakerphoneOn on = " + on + ",result = " + result);
        return result;
    }

    @Override
    public int setupRemoteVideoSubStreamCanvas(QChatMediaVideoView videoView, String accid) {
        ALog.i(TAG, "setupRemoteVideoSubStreamCanvas start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "setupRemoteVideoSubStreamCanvas roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().setupRemoteVideoSubStreamCanvas(videoView
                , accid);
        ALog.i(TAG, "setupRemoteVideoSubStreamCanvas end, accid =" + accid + ",result = " + result);
        return result;
    }

    @Override
    public int setupVideoCanvas(QChatMediaVideoView videoView, String accid) {
        ALog.i(TAG, "setupVideoCanvas start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "setupVideoCanvas roomContext = null ");
            return -1;
        }
        int result = -1;
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            ALog.i(TAG, "setupLocalVideoCanvas");
            result = roomContext.getRtcController().setupLocalVideoCanvas(videoView);
        } else {
            ALog.i(TAG, "setupRemoteVideoCanvas");
            result = roomContext.getRtcController().setupRemoteVideoCanvas(videoView, accid);
        }
        ALog.i(TAG, "setupVideoCanvas accid =" + accid + ",result = " + result);
        return result;
    }

    @Override
    public void startScreenShare(Intent data, MediaProjection.Callback callback,
            QCMCallback<Void> result) {
        ALog.i(TAG, "startScreenShare start");
        if (roomContext == null) {
            ALog.e(TAG, "startScreenShare roomContext = null ");
            if (result != null) {
                result.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        // Room uuid copied for the result log, so the log does not depend on the field still being
        // set when the result comes.
        String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().startScreenShare(data, callback,
                new RoomResultCallback<k2>() {
                    @Override
                    public void onResult(int code, @Nullable String message,
                            @Nullable k2 resultInfo) {
                        ALog.i(TAG, "startScreenShare result:channelId = " + channelId + " code = " +
                                code + ",message = " + message);
                        result.onResult(QChatMediaErrorType.ERROR_RTC, code, message,
                                null);
                    }
                });
        ALog.i(TAG, "startScreenShare end");
    }

    @Override
    public void stopMemberScreenShare(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "stopMemberScreenShare start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "stopMemberScreenShare roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().stopMemberScreenShare(accid, new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "stopMemberScreenShare accid = " + accid + " result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
        ALog.i(TAG, "stopMemberScreenShare end");
    }

    @Override
    public void stopScreenShare(QCMCallback<Void> callback) {
        ALog.i(TAG, "stopScreenShare start");
        if (roomContext == null) {
            ALog.e(TAG, "stopScreenShare roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().stopScreenShare(new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "stopScreenShare result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
                }
            }
        });
        ALog.i(TAG, "stopScreenShare end");

    }

    @Override
    public int subscribeRemoteVideoStream(String accid, QChatMediaVideoStreamType streamType) {
        ALog.i(TAG, "subscribeRemoteVideoStream start, accid = " + accid + ", streamType = " + streamType);
        if (roomContext == null) {
            ALog.e(TAG, "subscribeRemoteVideoStream roomContext = null ");
            return -1;
        }
        NEVideoStreamType neType = NEVideoStreamType.HIGH;
        if (streamType == QChatMediaVideoStreamType.HIGH) {
            neType = NEVideoStreamType.HIGH;
        } else {
            neType = NEVideoStreamType.LOW;
        }
        int result = roomContext.getRtcController().subscribeRemoteVideoStream(accid, neType);
        ALog.i(TAG, "subscribeRemoteVideoStream end,accid = " + accid + ",streamType = " + streamType + ",result " +
                "= " + result);
        return result;
    }

    @Override
    public int subscribeRemoteVideoSubStream(String accid) {
        ALog.i(TAG, "subscribeRemoteVideoSubStream start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "subscribeRemoteVideoSubStream roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().subscribeRemoteVideoSubStream(accid);
        ALog.i(TAG, "subscribeRemoteVideoSubStream end, result = " + result);
        return result;
    }

    @Override
    public int switchCamera() {
        ALog.i(TAG, "switchCamera start");
        if (roomContext == null) {
            ALog.e(TAG, "switchCamera roomContext = null ");
            return -1;
        }
        if (!PermissionUtil.hasPermission(SdkAccountHolder.getContext(), Manifest.permission.CAMERA)) {
            ALog.e(TAG, "switchCamera has no permission Manifest.permission.CAMERA");
            return 50001;
        }
        int result = roomContext.getRtcController().switchCamera();
        ALog.i(TAG, "switchCamera result = " + result);
        return result;
    }

    @Override
    public void unMuteAllAudio(QCMCallback<Void> callback) {
        ALog.i(TAG, "unMuteAllAudio start");
        if (roomContext == null) {
            ALog.e(TAG, "unMuteAllAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
        roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE))
                .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result,
                            Throwable exception) {
                        if (code != 200) {
                            ALog.e(TAG, "unMuteAllAudio checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                    "check permission failed", null);
                            return;
                        }
                        if (!result.isHasPermission()) {
                            ALog.i(TAG, "unMuteAllAudio checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                    "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE",
                                    null);
                            return;
                        }
                        // The room may have ended during the permission request.
                        if (roomContext == null) {
                            ALog.e(TAG, "unMuteAllAudio roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                        1004,
                                        "RTC channel has end", null);
                            }
                            return;
                        }
                        final String channelId = roomContext.getRoomUuid();
                        // The stored value has no lock prefix, so onRoomPropertiesChanged takes no
                        // action when it arrives.
                        roomContext.updateRoomProperty(audioOffProperty, audioEnabledValue, null,
                                new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        super.onResult(code, message, ignore);
                                        ALog.i(TAG, "unMuteAllAudio result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code,
                                                message, null);
                                    }
                                });
                    }
                });


        ALog.i(TAG, "unMuteAllAudio end");
    }

    @Override
    public void unMuteAllVideo(QCMCallback<Void> callback) {
        ALog.i(TAG, "unMuteAllVideo start");
        if (roomContext == null) {
            ALog.e(TAG, "unMuteAllVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
        roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA))
                .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result,
                            Throwable exception) {
                        if (code != 200) {
                            ALog.e(TAG, "unMuteAllVideo checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                    "check permission failed", null);
                            return;
                        }
                        if (!result.isHasPermission()) {
                            ALog.i(TAG, "unMuteAllVideo checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                    "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA",
                                    null);
                            return;
                        }
                        // The room may have ended during the camera permission request.
                        if (roomContext == null) {
                            ALog.e(TAG, "unMuteAllVideo roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                        1004,
                                        "RTC channel has end", null);
                            }
                            return;
                        }
                        final String channelId = roomContext.getRoomUuid();
                        roomContext.updateRoomProperty(videoOffProperty, videoEnabledValue, null,
                                new RoomResultCallback<k2>() {
                                    @Override
                                    public void onResult(int code, @Nullable String message,
                                            @Nullable k2 ignore) {
                                        super.onResult(code, message, ignore);
                                        ALog.i(TAG, "unmuteAllVideo result:channelId = " + channelId + " code = " +
                                                code + ",message = " + message);
                                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code,
                                                message, null);
                                    }
                                });

                    }
                });

        ALog.i(TAG, "unMuteAllVideo end");
    }

    @Override
    public void unMuteAudio(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "unMuteAudio start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "unMuteAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        if (!isAudioMuteLocked()) {
            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                ALog.i(TAG, "unmuteMyAudio");
                unmuteMyAudio3(callback);
            } else {
                ALog.i(TAG, "unmuteMemberAudio");
                unmuteMemberAudio3(accid, callback);
            }

        } else {
            QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
            // channelId here is the numeric field; no local hides it in this method.
            roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                    QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE))
                    .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                        @Override
                        public void onResult(int code, QChatCheckPermissionResult result,
                                Throwable exception) {
                            if (code != 200) {
                                ALog.e(TAG, "unMuteAudio checkPermission error,code = " + code);
                                callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                        "check permission failed", null);
                                return;
                            }
                            if (!result.isHasPermission()) {
                                ALog.i(TAG, "unMuteAudio checkPermission is false");
                                callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                        "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE",
                                        null);
                                return;
                            }
                            if (roomContext == null) {
                                ALog.e(TAG, "unMuteAudio roomContext = null ");
                                if (callback != null) {
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                            1004,
                                            "RTC channel has end", null);
                                }
                                return;
                            }
                            // The local-or-remote choice is made only after the check, against the
                            // room as it is at that moment.
                            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                                ALog.i(TAG, "unmuteMyAudio");
                                unmuteMyAudio3(callback);
                            } else {
                                ALog.i(TAG, "unmuteMemberAudio");
                                unmuteMemberAudio3(accid, callback);
                            }
                        }
                    });

        }

    }

    @Override
    public void unMuteVideo(String accid, QCMCallback<Void> callback) {
        ALog.i(TAG, "unMuteVideo start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "unMuteVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        if (!isVideoMuteLocked()) {
            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                ALog.i(TAG, "unmuteMyVideo");
                unmuteMyVideo3(callback);
            } else {
                ALog.i(TAG, "unmuteMemberVideo");
                unmuteMemberVideo3(accid, callback);
            }

        } else {
            QChatRoleService roleService = NIMClient.getService(QChatRoleService.class);
            roleService.checkPermission(new QChatCheckPermissionParam(serverId, channelId,
                    QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA))
                    .setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                        @Override
                        public void onResult(int code, QChatCheckPermissionResult result,
                                Throwable exception) {
                            if (code != 200) {
                                ALog.e(TAG, "unMuteVideo checkPermission error,code = " + code);
                                callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code,
                                        "check permission failed", null);
                                return;
                            }
                            if (!result.isHasPermission()) {
                                ALog.i(TAG, "unMuteVideo checkPermission is" +
                                        " false");
                                callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403,
                                        "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA",
                                        null);
                                return;
                            }
                            if (roomContext == null) {
                                ALog.e(TAG, "unMuteVideo roomContext = null ");
                                if (callback != null) {
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC,
                                            1004,
                                            "RTC channel has end", null);
                                }
                                return;
                            }
                            // As in unMuteAudio, the target is resolved only after the role check
                            // has passed.
                            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                                ALog.i(TAG, "unmuteMyVideo");
                                unmuteMyVideo3(callback);
                            } else {
                                ALog.i(TAG, "unmuteMemberVideo");
                                unmuteMemberVideo3(accid, callback);
                            }

                        }
                    });
        }


        ALog.i(TAG, "unMuteVideo end");
    }

    @Override
    public int unsubscribeRemoteVideoStream(String accid, QChatMediaVideoStreamType streamType) {
        ALog.i(TAG, "unsubscribeRemoteVideoStream start, accid = " + accid + ", streamType = " + streamType);
        if (roomContext == null) {
            ALog.e(TAG, "subscribeRemoteVideoStream roomContext = null ");
            return -1;
        }
        NEVideoStreamType neType = NEVideoStreamType.HIGH;
        if (streamType == QChatMediaVideoStreamType.HIGH) {
            neType = NEVideoStreamType.HIGH;
        } else {
            neType = NEVideoStreamType.LOW;
        }
        int result = roomContext.getRtcController().unsubscribeRemoteVideoStream(accid, neType);
        ALog.i(TAG, "unsubscribeRemoteVideoStream end, accid = " + accid + ",streamType = " + streamType +
                ",result " +
                "= " + result);
        return result;
    }

    @Override
    public int unsubscribeRemoteVideoSubStream(String accid) {
        ALog.i(TAG, "unsubscribeRemoteVideoSubStream start, accid = " + accid);
        if (roomContext == null) {
            ALog.e(TAG, "unsubscribeRemoteVideoSubStream roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().unsubscribeRemoteVideoSubStream(accid);
        ALog.i(TAG, "unsubscribeRemoteVideoSubStream end, result = " + result);
        return result;
    }

    /**
     * Called from onRoomEnded. Clearing roomContext is what every null test in this class checks,
     * and the zeroed ids go into any later permission request.
     */
    private void resetState() {
        serverId = 0;
        channelId = 0;
        roomContext = null;
    }

    /**
     * Returns null once onRoomEnded has run resetState.
     */
    public NERoomContext getRoomContext() {
        return roomContext;
    }

    /**
     * Last step of unMuteVideo for the local user. It tests the room again because it can run
     * inside an asynchronous permission callback. It then requires the CAMERA runtime permission
     * (50001 when missing) before asking the RTC controller to unmute.
     */
    private void unmuteMyVideo3(QCMCallback<Void> callback) {
        if (roomContext == null) {
            ALog.e(TAG, "unmuteMyVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        if (!PermissionUtil.hasPermission(SdkAccountHolder.getContext(), Manifest.permission.CAMERA)) {
            ALog.e(TAG, "muteMyVideo has no permission Manifest.permission.CAMERA");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        50001,
                        "has no permission Manifest.permission.CAMERA", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMyVideo(new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "unmuteMyVideo result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
    }


    /**
     * Last step of unMuteAudio for another member. Unlike unmuteMyAudio3, no runtime permission is
     * checked, and the room's result reaches the callback tagged ERROR_RTC.
     */
    private void unmuteMemberAudio3(String accid, QCMCallback<Void> callback) {
        if (roomContext == null) {
            ALog.e(TAG, "unMuteMemberAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMemberAudio(accid, new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "unMuteMemberAudio accid = " + accid + " result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
    }


    /**
     * Last step of unMuteVideo for another member. It tests the room again, then forwards to
     * unmuteMemberVideo with no runtime permission check.
     */
    private void unmuteMemberVideo3(String accid, QCMCallback<Void> callback) {
        if (roomContext == null) {
            ALog.e(TAG, "unmuteMemberVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMemberVideo(accid, new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "unmuteMemberVideo accid = " + accid + " result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
    }

    /**
     * Last step of unMuteAudio for the local user. It tests the room again, then requires
     * RECORD_AUDIO (code 40000 when missing) before asking the RTC controller to unmute the
     * microphone.
     */
    private void unmuteMyAudio3(QCMCallback<Void> callback) {
        if (roomContext == null) {
            ALog.e(TAG, "unMuteMyAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        1004, "RTC channel has end",
                        null);
            }
            return;
        }
        if (!PermissionUtil.hasPermission(SdkAccountHolder.getContext(), Manifest.permission.RECORD_AUDIO)) {
            ALog.e(TAG, "unMuteMyAudio has no permission Manifest.permission" +
                    ".RECORD_AUDIO");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC,
                        40000,
                        "has no permission Manifest.permission.RECORD_AUDIO", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMyAudio(new RoomResultCallback<k2>() {
            @Override
            public void onResult(int code, @Nullable String message,
                    @Nullable k2 ignore) {
                ALog.i(TAG, "unmuteMyAudio result:channelId = " + channelId + " code = " +
                        code + ",message = " + message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });
    }

}
