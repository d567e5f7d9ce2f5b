/*
 * Connects one joined room to the NERtc audio and video engine. It sets the engine up from the
 * join result and the member's role parameters, and it turns engine callbacks into room listener
 * events and member channel state. For mute, unmute, screen share and channel join or leave, it
 * asks the server through the retrofit repositories first. It changes the local engine only after
 * the server call succeeds. Most other methods map a member's userUuid to a numeric rtcUid and
 * pass the call to the per-room RTCRepository. The audioEnabled and videoEnabled flags record what
 * this controller switched on, so destroy can undo only that.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcMediaRelayParam
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcServerAddresses
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERtcServerConfig
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.RoomContextImpl
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.PermissionStreams
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Built once per joined room from the template, the join result and the shared RoomData. Engine
 * setup runs in init, so the join result must already carry rtcCid, rtcUid and rtcKey for the
 * engine to be initialized at all.
 */
internal class RtcControllerImpl(
    private val serverConfig: NERtcServerConfig?,
    private val templateResult: RoomTemplateResult,
    private val joinResult: JoinRoomResult,
    private val roomData: RoomData,
    private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
) : PreviewControllerImpl(), NERoomRtcController, IDestroyable {
    companion object {
        const val TAG = "RtcControllerImpl"
    }

    /**
     * These five values are read from joinResult once at construction. Later changes to joinResult
     * are not seen here, and isSupported depends only on these copies.
     */
    private val rtcCid = joinResult.room.rtcCid
    private val rtcUid = joinResult.member.rtcUid
    private val rtcKey = joinResult.member.rtcKey
    private val roomUuid = joinResult.room.roomUuid
    private val userUuid = joinResult.member.userUuid

    /**
     * Both server repositories are created lazily, on the first request that needs them.
     */
    private val retrofitRtcService: RtcRepository by lazy { createRetrofitRtcService() }
    private val retrofitRoomService: RoomRepository by lazy { createRetrofitRoomService() }

    /**
     * The engine wrapper is looked up by roomUuid. destroy later passes the same roomUuid to
     * release.
     */
    private val rtcRepository: RTCRepository by lazy { RTCRepository.getInstance(roomUuid) }

    /**
     * Holds the caller's callback between the join request to the engine and the onJoinChannel
     * event that answers it. It is null when no join is waiting.
     */
    private var joinRtcChannelCallback: NECallback<Unit>? = null
    /**
     * Serializes the server side of joinRtcChannel. The lock is let go once joinChannel has been
     * called, before onJoinChannel arrives.
     */
    private val joinRtcChannelMutex = Mutex()
    private var rtcCallback: NERtcCallbackEx? = null
    /**
     * Both flags are true only after the engine returned 0 for an enable call made by this
     * controller. disableLocalAudio and disableLocalVideo reset them.
     */
    private var audioEnabled = false
    private var videoEnabled = false

    init {
        // When isSupported is false, no engine setup runs and rtcCallback stays null. No listener
        // is then registered, and destroy has nothing to remove.
        if (!isSupported) {
            RoomLog.e(TAG, "rtc is unsupported in current room")
        } else {
            val option = NERtcOption()
            option.logDir = RoomLog.getNERtcRootPath(ContextRegistry.context)
            option.logLevel = RtcUtils.getLogLevel()
            option.serverAddresses =
                normalizeToServerAddresses(serverConfig)
            // Engine events are turned into RoomData member state and NERoomListener
            // notifications.
            rtcCallback = object : NERtcCallbackWrapper() {

                override fun onAudioDeviceChanged(deviceType: Int) {
                    // Maps engine device codes: 0 is speakerphone, 1 is wired headset and 3 is
                    // Bluetooth. Any other code falls back to earpiece, so code 2 reports
                    // EARPIECE.
                    val device = when (deviceType) {
                        0 -> NEAudioOutputDevice.SPEAKER_PHONE
                        1 -> NEAudioOutputDevice.WIRED_HEADSET
                        3 -> NEAudioOutputDevice.BLUETOOTH_HEADSET
                        else -> NEAudioOutputDevice.EARPIECE
                    }
                    roomListenerRegistry.notifyListeners {
                        onAudioDeviceChanged(
                            device
                        )
                    }
                }

                override fun onDisconnect(reason: Int) {
                    RoomLog.i(TAG, "onDisconnect: reason=$reason")
                    // Marks only the local member as out of the channel. Remote members' flags are
                    // left as they were.
                    roomData.localMember.inRtcChannelOnClientSide = false
                    roomListenerRegistry.notifyListeners { rtcDisconnect(reason) }
                }

                override fun onError(code: Int) {
                    RoomLog.e(TAG, "onError: code=$code")
                    roomListenerRegistry.notifyListeners { rtcError(code) }
                }

                override fun onJoinChannel(
                    result: Int,
                    channelId: Long,
                    elapsed: Long,
                    extra: Long,
                ) {
                    RoomLog.i(
                        TAG,
                        "onJoinChannel: result=$result, channelId=$channelId:$rtcCid, elapsed=$elapsed",
                    )
                    // A result of 0 means joined. The waiting callback gets 0 on success, or the
                    // engine's own result code on failure. The callback is then cleared, so each
                    // join request is answered at most once.
                    val success = result == 0
                    roomData.localMember.inRtcChannelOnClientSide = success
                    joinRtcChannelCallback?.let {
                        it.onResult(if (success) 0 else result)
                    }
                    joinRtcChannelCallback = null
                }

                override fun onLeaveChannel(result: Int) {
                    RoomLog.i(TAG, "onLeaveChannel: result=$result")
                    roomData.localMember.inRtcChannelOnClientSide = false
                }

                override fun onLocalAudioVolumeIndication(volume: Int) {
                    roomListenerRegistry.notifyListeners { localAudioVolumeIndication(volume) }
                }

                override fun onReJoinChannel(result: Int, channelId: Long) {
                    RoomLog.i(TAG, "onReJoinChannel: result=$result, channelId=$channelId")
                    // A failed rejoin marks the local member as out of the channel, just as a
                    // failed first join does.
                    roomData.localMember.inRtcChannelOnClientSide = result == 0
                }

                override fun onRemoteAudioVolumeIndication(
                    infos: Array<NERtcAudioVolumeInfo>?,
                    totalVolume: Int,
                ) {
                    // Engine uids are matched to room members. Unknown uids are dropped, and
                    // listeners hear nothing unless at least one uid matched. For example, three
                    // infos of which two are known members give a list of two entries, with the
                    // totalVolume passed through unchanged.
                    infos?.let { volumeInfos ->
                        val memberVolumeInfos = volumeInfos.mapNotNull {
                            roomData.getMember(it.uid)?.let { member ->
                                NEMemberVolumeInfo(member.uuid, it.volume)
                            }
                        }
                        if (memberVolumeInfos.isNotEmpty()) {
                            roomListenerRegistry.notifyListeners {
                                remoteAudioVolumeIndication(
                                    memberVolumeInfos,
                                    totalVolume,
                                )
                            }
                        }
                    }
                }

                override fun onUserJoined(uid: Long) {
                    // An unknown member is kept as pending until its member info arrives
                    RoomLog.i(TAG, "onUserJoined: uid=$uid")
                    // rtcId2members is keyed by the rtc uid as a string, so the Long is converted
                    // before the lookup.
                    val member = roomData.rtcId2members[uid.toString()]
                    if (member != null) {
                        member.inRtcChannelOnClientSide = true
                    } else {
                        roomData.pendingJoinedRtcIds.add(uid.toString())
                    }
                }

                override fun onUserLeave(uid: Long, reason: Int) {
                    RoomLog.i(TAG, "onUserLeave: uid=$uid, reason=$reason")
                    val member = roomData.rtcId2members[uid.toString()]
                    member?.inRtcChannelOnClientSide = false
                    // The uid is removed from the pending set whether or not a member was found. A
                    // user who leaves before their member info arrives is then not marked as
                    // joined later.
                    roomData.pendingJoinedRtcIds.remove(uid.toString())
                }

                override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
                    roomListenerRegistry.notifyListeners {
                        virtualBackgroundSourceEnabled(enabled, reason)
                    }
                }
            }

            // rtcKey cannot be null here because isSupported requires it to be non-empty. The
            // engine is initialized before the listener is added and before any profile or video
            // config is applied.
            rtcRepository.initialize(ContextRegistry.context, rtcKey!!, option)
            rtcRepository.addListener(rtcCallback!!)
            //根据配置初始化
            roomData.localMember.role.params?.let { params ->
                params.audio?.let { audioConfig ->
                    RoomLog.i(TAG, "use audio params: $audioConfig")
                    // Audio profile and scenario are set only when the role's params carry an
                    // audio section. Otherwise the engine keeps its own defaults.
                    val audioProfile = RtcUtils.getRtcAudioProfile(audioConfig.profile)
                    val audioScenario = RtcUtils.getRtcAudioScenario(audioConfig.scenario)
                    rtcRepository.setLocalAudioProfile(
                        audioProfile,
                        audioScenario,
                    )
                }

                params.video?.let { videoConfig ->
                    RoomLog.i(TAG, "use video params: $videoConfig")
                    // The video config is built from the role's video params only when they are
                    // present.
                    val rtcConfig = NERtcVideoConfig()
                    rtcConfig.apply {
                        // Negative sizes are clamped to 0, so a width of -1 is sent as 0.
                        width = Math.max(videoConfig.width, 0)
                        height = Math.max(videoConfig.height, 0)
                        frameRate = RtcUtils.getRtcVideoFrameRate(videoConfig.fps)
                    }
                    rtcRepository.setLocalVideoConfig(rtcConfig)
                }
            }
        }
    }

    /**
     * True only when the channel id, the local rtc uid and the rtc key are all non-null and
     * non-empty.
     */
    override val isSupported: Boolean
        get() = !rtcCid.isNullOrEmpty() && !rtcUid.isNullOrEmpty() && !rtcKey.isNullOrEmpty()

    override fun joinRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "joinRtcChannel")
        // The check reads the member's isInRtcChannel state before any coroutine starts, so it
        // runs outside the mutex.
        if (roomData.localMember.isInRtcChannel) {
            RoomLog.e(TAG, "Failed to joinRtcChannel because you are already in Rtc Channel")
            callback?.onResult(-1, "Failed to joinRtcChannel because you are already in Rtc Channel")
            return
        }
        launch {
            joinRtcChannelMutex.withLock {
                // The server call returns the rtc token. The callback is stored before
                // joinChannel, so it is in place when onJoinChannel fires, and the caller hears
                // nothing more until that event. If the server call fails, the callback gets the
                // server's code and message and the engine is not touched.
                retrofitRtcService.joinRtcChannel(
                    roomUuid,
                ).onSuccessWithData { data ->
                    joinRtcChannelCallback = callback
                    rtcRepository.joinChannel(data.rtcToken, rtcCid, rtcUid!!.toLong())
                }.onFailure { callback?.onResult(it.code, it.msg) }
            }
        }
    }

    override fun leaveRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "leaveRtcChannel")
        launch(callback) {
            // The engine leaves the channel only after the server has accepted the leave. A server
            // failure is only logged, and the engine stays in the channel.
            retrofitRtcService.leaveRtcChannel(roomUuid).onSuccess { rtcRepository.leaveChannel() }
                .onFailure { RoomLog.e(TAG, "leaveRtcChannel: ${it.toShortString()}") }
        }
    }

    /**
     * Only the server stream record of the other member is removed. Nothing changes in the local
     * engine here.
     */
    override fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "muteMemberAudio: user=$userUuid")
        launch(callback) {
            // The NEResult from the server, after logging, is the block's last value and so its
            // result.
            retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "audio").also {
                RoomLog.i(TAG, "muteMemberAudio: user=$userUuid, result=${it.toShortString()}")
            }
        }
    }

    override fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "muteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "video").also {
                RoomLog.i(TAG, "muteMemberVideo: user=$userUuid, result=${it.toShortString()}")
            }
        }
    }

    /**
     * The local microphone is turned off only after the server deletes the audio stream. A failed
     * request leaves the engine as it was.
     */
    override fun muteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "muteMyAudio")
        launch(callback) {
            retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "audio")
                .also { RoomLog.i(TAG, "muteMyAudio: ${it.toShortString()}") }
                .onSuccess { disableLocalAudio() }
        }
    }

    override fun muteMyVideo(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "muteMyVideo")
        launch(callback) {
            retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "video")
                .also { RoomLog.i(TAG, "muteMyVideo: ${it.toShortString()}") }
                .onSuccess { disableLocalVideo() }
        }
    }

    /**
     * The stream is restored on the server with value 1. The other member's own client is not
     * driven from here.
     */
    override fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "unmuteMemberAudio: user=$userUuid")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid,
                userUuid,
                "audio",
                mapOf("value" to 1),
            ).also {
                RoomLog.i(TAG, "unmuteMemberAudio: user=$userUuid, result=${it.toShortString()}")
            }
        }
    }

    override fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "unmuteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid,
                userUuid,
                "video",
                mapOf("value" to 1),
            ).also {
                RoomLog.i(TAG, "unmuteMemberVideo: user=$userUuid, result=${it.toShortString()}")
            }
        }
    }

    /**
     * Local audio is enabled only after the server update succeeds. enableLocalAudio skips the
     * engine call if this controller already enabled audio.
     */
    override fun unmuteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "unmuteMyAudio")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid,
                userUuid,
                "audio",
                mapOf("value" to 1),
            ).also { RoomLog.i(TAG, "unmuteMyAudio: ${it.toShortString()}") }
                .onSuccess { enableLocalAudio() }
        }
    }

    override fun unmuteMyVideo(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "unmuteMyVideo")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid,
                userUuid,
                "video",
                mapOf("value" to 1),
            ).also { RoomLog.i(TAG, "unmuteMyVideo: ${it.toShortString()}") }
                .onSuccess { enableLocalVideo() }
        }
    }

    /**
     * Requires the local member to be in the rtc channel. Otherwise the callback gets -1 right
     * away and no request is sent.
     */
    override fun startScreenShare(screenShareResultData: Intent, mediaProjectionCallback: MediaProjection.Callback, callback: NECallback<Unit>?) {
        RoomLog.d(TAG, "startLocalScreenShare")
        if (!roomData.localMember.isInRtcChannel) {
            RoomLog.e(
                TAG,
                "Failed startScreenShare because you are not in Rtc Channel",
            )
            callback?.onResult(
                -1,
                "Failed startScreenShare because you are not in Rtc Channel",
            )
            return
        }
        launch(callback) {
            // The screen video profile comes from the role's screen params. When those are
            // missing, RtcUtils gets null.
            val rtcConfig = NERtcScreenConfig().apply {
                videoProfile = RtcUtils.getRtcVideoProfile(
                    roomData.localMember.role.params?.screen?.videoProfile,
                )
            }
            // The subVideo stream is registered on the server first. Screen capture starts only on
            // success, and a failure is only logged.
            retrofitRoomService.updateMemberStream(
                roomUuid,
                userUuid,
                "subVideo",
                mapOf("value" to 1),
            ).onSuccess {
                rtcRepository.startScreenCapture(rtcConfig, screenShareResultData, mediaProjectionCallback)
            }.onFailure { RoomLog.e(TAG, "startScreenShare: ${it.toShortString()}") }
        }
    }

    /**
     * The sharing user is read from the room context that the room service holds for this
     * roomUuid. Null is returned when that context is not a RoomContextImpl.
     */
    override fun getScreenSharingUserUuid(): String? {
        val rtm = NERoomKit.getInstance().getService(NERoomService::class.java)
        val rtmUuid = rtm.getRoomContext(roomUuid)

        return if (rtmUuid is RoomContextImpl) {
            rtmUuid.screenSharingUserUuid
        } else {
            null
        }
    }

    override fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "stopMemberScreenShare: userUuid=$userUuid")
        launch(callback) {
            // uid2members is keyed by user uuid. An unknown member or one not sharing yields a -1
            // result without any server request.
            val member = roomData.uid2members[userUuid]
            if (member == null || !member.isSharingScreen) {
                NEResult(-1, msg = "User($userUuid) is not sharing screen")
            } else {
                retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "subVideo")
                    .also {
                        RoomLog.i(
                            TAG,
                            "stopMemberScreenShare: user=$userUuid, result=${it.toShortString()}",
                        )
                    }
            }
        }
    }

    override fun stopScreenShare(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "stopLocalScreenShare")
        launch(callback) {
            val member = roomData.localMember
            // Fails with -1 when the local member is not marked as sharing. Capture stops only
            // after the server deletes the subVideo stream.
            if (!member.isSharingScreen) {
                NEResult(-1, msg = "Local member is not sharing screen")
            } else {
                retrofitRoomService.deleteMemberStream(roomUuid, userUuid, "subVideo")
                    .also { RoomLog.i(TAG, "stopLocalScreenShare: ${it.toShortString()}") }
                    .onSuccess { rtcRepository.stopScreenCapture() }
            }
        }
    }

    override fun isSpeakerphoneOn(): Boolean {
        // Returns false for an unsupported room without asking the engine.
        return isSupported && rtcRepository.isSpeakerphoneOn()
    }

    override fun setSpeakerphoneOn(on: Boolean): Int {
        return rtcRepository.setSpeakerphoneOn(on).handleResult()
    }

    override fun setExternalVideoSource(enable: Boolean): Int {
        RoomLog.i(TAG, "setExternalVideoSource")
        return rtcRepository.setExternalVideoSource(enable).handleResult()
    }

    override fun pushExternalVideoFrame(frame: NERoomVideoFrame): Int {
        // The engine's boolean is turned into this API's 0 for success and -1 for failure.
        return if (rtcRepository.pushExternalVideoFrame(frame)) 0 else -1
    }

    override fun enableAudioVolumeIndication(enable: Boolean, interval: Int): Int {
        return rtcRepository.enableAudioVolumeIndication(enable, interval).handleResult()
    }

    override fun enableEarBack(volume: Int): Int {
        // Ear monitoring is switched on and off through the same engine call with a flag.
        // Disabling passes a volume of 0.
        return rtcRepository.enableEarBack(true, volume).handleResult()
    }

    override fun disableEarBack(): Int {
        return rtcRepository.enableEarBack(false, 0).handleResult()
    }

    override fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int {
        RoomLog.i(TAG, "adjustUserPlaybackSignalVolume,uid:$userUuid")
        // Returns -1 without calling the engine when the user is unknown, has no rtcUid, or the
        // rtcUid does not parse to a Long. The same lookup guards every per-user video method
        // below.
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.adjustUserPlaybackSignalVolume(rtcUid, volume)
            .handleResult()
    }

    override fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int {
        // The room option is copied field by field into the engine's effect option, and the same
        // effectId later targets stopEffect and the volume setters.
        return rtcRepository.playEffect(
            effectId,
            NERtcCreateAudioEffectOption().apply {
                path = option.path
                loopCount = option.loopCount
                sendEnabled = option.sendEnabled
                sendVolume = option.sendVolume
                playbackEnabled = option.playbackEnabled
                playbackVolume = option.playbackVolume
            },
        ).handleResult()
    }

    override fun setupRemoteVideoCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.i(TAG, "setupRemoteVideoCanvas，userUuid:$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        // A null view is passed on as null for that user's main stream.
        return rtcRepository.setupRemoteVideoCanvas(videoView?.rtcVideoView, rtcUid).handleResult()
    }

    override fun setupRemoteVideoSubStreamCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.i(TAG, "setupRemoteSubStreamVideoCanvas,uid:$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.setupRemoteSubStreamVideoCanvas(videoView?.rtcVideoView, rtcUid)
            .handleResult()
    }

    override fun setupLocalVideoRender(videoRender: IVideoRender?): Int {
        RoomLog.i(TAG, "setupLocalVideoRender: videoRender=$videoRender")
        return rtcRepository.setupLocalVideoCanvas(videoRender).handleResult()
    }

    override fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int {
        RoomLog.i(TAG, "setupRemoteVideoRender: videoRender=$videoRender, userUuid=$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.setupRemoteVideoCanvas(videoRender, rtcUid).handleResult()
    }

    override fun setupRemoteVideoSubStreamRender(
        videoRender: IVideoRender?,
        userUuid: String,
    ): Int {
        RoomLog.i(
            TAG,
            "setupRemoteSubStreamVideoRender: videoRender=$videoRender, userUuid=$userUuid",
        )
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.setupRemoteSubStreamVideoCanvas(videoRender, rtcUid)
            .handleResult()
    }

    override fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
        RoomLog.i(TAG, "subscribeRemoteVideoStream: userUuid=$userUuid, streamType=$streamType")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        // Subscribe and unsubscribe share one engine call and differ only in the final flag.
        return rtcRepository.subscribeRemoteVideoStream(rtcUid, streamType, true).handleResult()
    }

    override fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
        RoomLog.i(TAG, "unsubscribeRemoteVideoStream: userUuid=$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.subscribeRemoteVideoStream(rtcUid, streamType, false).handleResult()
    }

    override fun subscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.i(TAG, "subscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        // Works like the main-stream subscription, but for the user's sub stream, where screen
        // sharing is carried.
        return rtcRepository.subscribeRemoteSubStreamVideo(rtcUid, true).handleResult()
    }

    override fun unsubscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.i(TAG, "unsubscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return -1
        return rtcRepository.subscribeRemoteSubStreamVideo(rtcUid, false).handleResult()
    }

    /**
     * The same server join call is used only to get a fresh rtc token. The relay targets the
     * channel named roomUuid with the local rtcUid. Because launch has no callback here, the
     * callback is called by hand with the engine's handled code or the server failure.
     */
    override fun startChannelMediaRelay(callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "startChannelMediaRelay")
        launch {
            retrofitRtcService.joinRtcChannel(roomUuid).onSuccessWithData { data ->
                val code = rtcRepository.startChannelMediaRelay(
                    ChannelMediaRelayConfiguration(data.rtcToken, roomUuid, rtcUid!!.toLong()),
                ).handleResult()
                callback?.onResult(code)
            }.onFailure { callback?.onResult(it.code, it.msg) }
        }
    }


    override fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int {
        // The room mixing option is copied field by field into the engine's option.
        return rtcRepository.startAudioMixing(
            NERtcCreateAudioMixingOption().apply {
                path = option.path
                loopCount = option.loopCount
                sendEnabled = option.sendEnabled
                sendVolume = option.sendVolume
                playbackEnabled = option.playbackEnabled
                playbackVolume = option.playbackVolume
            },
        ).handleResult()
    }

    override fun stopAudioMixing(): Int {
        return rtcRepository.stopAudioMixing().handleResult()
    }

    override fun setAudioMixingPlaybackVolume(volume: Int): Int {
        return rtcRepository.setAudioMixingPlaybackVolume(volume).handleResult()
    }

    override fun setAudioMixingSendVolume(volume: Int): Int {
        return rtcRepository.setAudioMixingSendVolume(volume).handleResult()
    }

    override fun stopEffect(effectId: Int): Int {
        return rtcRepository.stopEffect(effectId).handleResult()
    }

    override fun stopAllEffects(): Int {
        return rtcRepository.stopAllEffects().handleResult()
    }

    override fun setEffectSendVolume(effectId: Int, volume: Int): Int {
        return rtcRepository.setEffectSendVolume(effectId, volume).handleResult()
    }

    override fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int {
        return rtcRepository.setEffectPlaybackVolume(effectId, volume).handleResult()
    }

    override fun stopChannelMediaRelay(): Int {
        RoomLog.i(TAG, "stopChannelMediaRelay")
        return rtcRepository.stopChannelMediaRelay().handleResult()
    }

    override fun startAudioDump(type: NEAudioDumpType): Int {
        // Maps dump types to engine codes: PCM is 0, ALL is 1 and WAV is 2. The when covers all
        // three enum values, so it needs no else.
        return rtcRepository.startAudioDump(
            when (type) {
                NEAudioDumpType.ALL -> 1
                NEAudioDumpType.PCM -> 0
                NEAudioDumpType.WAV -> 2
            },
        ).handleResult()
    }

    override fun stopAudioDump(): Int {
        return rtcRepository.stopAudioDump().handleResult()
    }

    override fun destroy() {
        RoomLog.i(TAG, "destroy")
        // Clearing the waiting join callback means an onJoinChannel arriving after destroy calls
        // no one.
        this.joinRtcChannelCallback = null
        rtcRepository.apply {
            rtcCallback?.let { removeListener(it) }

            releaseLocalVideoRender()
            // Local audio and video are turned off only if this controller turned them on. The
            // engine is released for this roomUuid last, after those calls.
            if (audioEnabled) {
                enableLocalAudio(false)
            }
            if (videoEnabled) {
                enableLocalVideo(false)
            }
            release(roomUuid)
        }
    }

    private fun hasAudioPermission(streams: PermissionStreams, roleName: String): Boolean {
        return hasPermission(streams.audio.roles, roleName)
    }

    private fun hasVideoPermission(streams: PermissionStreams, roleName: String): Boolean {
        return hasPermission(streams.video.roles, roleName)
    }

    private fun hasSubVideoPermission(streams: PermissionStreams, roleName: String): Boolean {
        return hasPermission(streams.subVideo?.roles, roleName)
    }

    private fun hasPermission(permittedRoles: List<String>?, roleName: String): Boolean {
        // A role passes when the list names it exactly or as "<role>.self". For example, "host"
        // matches "host" and "host.self" but not "cohost". A null or empty list is false.
        return if (permittedRoles.isNullOrEmpty()) false else permittedRoles.any { it == roleName || it == "$roleName.self" }
    }

    private fun needCheckAudioPermission(streams: PermissionStreams): Boolean {
        // A check is needed only when the template lists at least one role. A null or empty list
        // means the stream is not restricted.
        return streams.audio.roles?.takeIf { it.isNotEmpty() } != null
    }

    private fun needCheckVideoPermission(streams: PermissionStreams): Boolean {
        return streams.video.roles?.takeIf { it.isNotEmpty() } != null
    }

    private fun needCheckSubVideoPermission(streams: PermissionStreams): Boolean {
        // The subVideo section may be missing. In that case no check is needed.
        return streams.subVideo?.roles.let { it?.takeIf { roles -> roles.isNotEmpty() } != null }
    }

    /**
     * Enforces the template's stream permissions on the local side. Each of audio, video and
     * screen share is stopped only if the template restricts it, the member's role is not listed,
     * and that stream is currently on. For example, audio roles ["host"], role "audience" and
     * audio on lead to muteMyAudio. The callbacks only log the result code.
     */
    fun handleStreamsPermission(member: NERoomMember) {
        val roleName = member.role.name
        RoomLog.i(TAG, "handleStreamsPermission roleName:$roleName")
        val streams = templateResult.permissions.member.streams
        if (needCheckAudioPermission(streams) &&
            !hasAudioPermission(
                streams,
                roleName,
            ) &&
            member.isAudioOn
        ) {
            muteMyAudio(
                NECallback<Unit> { code, _, _ ->
                    RoomLog.i(TAG, "handleStreamsPermission muteMyAudio: code=$code")
                },
            )
        }
        if (needCheckVideoPermission(streams) &&
            !hasVideoPermission(
                streams,
                roleName,
            ) &&
            member.isVideoOn
        ) {
            muteMyVideo(
                NECallback<Unit> { code, _, _ ->
                    RoomLog.i(TAG, "handleStreamsPermission muteMyVideo: code=$code")
                },
            )
        }
        if ((needCheckSubVideoPermission(streams) && !hasSubVideoPermission(streams, roleName)) &&
            member.isSharingScreen
        ) {
            stopScreenShare(
                NECallback<Unit> { code, _, _ ->
                    RoomLog.i(TAG, "handleStreamsPermission stopScreenShare: code=$code")
                },
            )
        }
    }

    /**
     * A null config gives null addresses, so the engine uses its own servers. Otherwise each
     * server field and the IPv6 flag are copied one to one.
     */
    private fun normalizeToServerAddresses(config: NERtcServerConfig?): NERtcServerAddresses? {
        return config?.let {
            NERtcServerAddresses().also { serverAddresses ->
                serverAddresses.channelServer = it.channelServer
                serverAddresses.statisticsServer = it.statisticsServer
                serverAddresses.roomServer = it.roomServer
                serverAddresses.compatServer = it.compatServer
                serverAddresses.nosLbsServer = it.nosLbsServer
                serverAddresses.nosUploadSever = it.nosUploadSever
                serverAddresses.nosTokenServer = it.nosTokenServer
                serverAddresses.cloudProxyServer = it.cloudProxyServer
                serverAddresses.webSocketProxyServer = it.webSocketProxyServer
                serverAddresses.quicProxyServer = it.quicProxyServer
                serverAddresses.mediaProxyServer = it.mediaProxyServer
                serverAddresses.useIPv6 = it.useIPv6
            }
        }
    }

    private fun enableLocalAudio() {
        // The engine is called only when the flag is false. The flag becomes true only on a 0
        // result, so a failed enable is tried again on the next call.
        if (!audioEnabled) {
            val result = rtcRepository.enableLocalAudio(true)
            RoomLog.i(TAG, "enableLocalAudio: result=$result")
            audioEnabled = result == 0
        }
    }

    private fun disableLocalAudio() {
        // Always calls the engine, even if audio was never enabled here, and clears the flag
        // first.
        audioEnabled = false
        rtcRepository.enableLocalAudio(false)
    }

    private fun enableLocalVideo() {
        if (!videoEnabled) {
            val result = rtcRepository.enableLocalVideo(true)
            RoomLog.i(TAG, "enableLocalVideo: result=$result")
            videoEnabled = result == 0
        }
    }

    private fun disableLocalVideo() {
        videoEnabled = false
        rtcRepository.enableLocalVideo(false)
    }

    internal fun syncLocalScreenShareState() {
        // Stops capture whenever RoomData says the local member is not sharing, even if no capture
        // is running.
        if (!roomData.localMember.isSharingScreen) {
            rtcRepository.stopScreenCapture()
        }
    }

    internal fun syncLocalVideoMuteState() {
        // Brings the engine's camera in line with the member's video state in RoomData. Enabling
        // skips the engine when it is already on.
        if (!roomData.localMember.isVideoOn) {
            disableLocalVideo()
        } else {
            enableLocalVideo()
        }
    }

    internal fun syncLocalAudioMuteState() {
        // Brings the engine's microphone in line with the member's audio state in RoomData.
        if (!roomData.localMember.isAudioOn) {
            disableLocalAudio()
        } else {
            enableLocalAudio()
        }
    }

    private fun getRTCUidByUuid(userUuid: String): Long {
        // The local member is matched by uuid before the member map is searched. An unknown user
        // or a missing rtcUid gives 0L.
        return if (userUuid == roomData.localMember.uuid) {
            roomData.localMember.rtcUid?.toLong()
        } else {
            roomData.uid2members[userUuid]?.rtcUid?.toLong()
        } ?: 0L
    }

    private fun ChannelMediaRelayConfiguration(rtcToken: String, destChannelName: String, destUid: Long): NERtcMediaRelayParam.ChannelMediaRelayConfiguration {
        // ChannelMediaRelayConfiguration and ChannelMediaRelayInfo are inner classes, so each one
        // is built from its own NERtcMediaRelayParam instance. The destination channel name is
        // used both as the key and inside the relay info.
        return NERtcMediaRelayParam().ChannelMediaRelayConfiguration().also { configuration ->
            configuration.setDestChannelInfo(
                destChannelName,
                NERtcMediaRelayParam().ChannelMediaRelayInfo(rtcToken, destChannelName, destUid),
            )
        }
    }
}
