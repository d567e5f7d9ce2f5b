/*
 * Implements the room's live-streaming controller along two paths. Starting, updating and stopping
 * the room's live session go through the HTTP live repository, keyed by the room uuid. Adding,
 * updating and removing stream tasks go directly to the room's RTC repository. Room-kit types are
 * translated to wire or RTC types and back, and member ids are converted between user uuids and
 * RTC uids using the member maps in roomData. Work runs in coroutines started by launch, and
 * outcomes reach the caller through NECallback. The session calls and getLiveInfo are gated by
 * isSupported, but the stream-task calls are not.
 */
package com.netease.yunxin.kit.roomkit.impl.live

import com.netease.lava.nertc.sdk.live.NERtcLiveConfig
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamImageInfo
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamLayout
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamTaskInfo
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamUserTranscoding
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomLiveController
import com.netease.yunxin.kit.roomkit.api.NERoomLiveInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveLayout
import com.netease.yunxin.kit.roomkit.api.NERoomLiveRequest
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamAudioCodecProfile
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamAudioSampleRate
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamMode
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamTaskInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveStreamVideoScaleMode
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.LiveRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.rtc.RTCRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class LiveControllerImpl(
    private val joinResult: JoinRoomResult,
    private val roomData: RoomData
) : CoroutineRunner(),
    NERoomLiveController,
    IDestroyable {

    private val roomUuid: String = joinResult.room.roomUuid
    private val userUuid: String = joinResult.member.userUuid
    /**
     * Live properties captured from the room at join time; isSupported decides availability from
     * this value alone.
     */
    private var liveDataInfo = joinResult.room.properties.live
    /**
     * Created on first use, so building the controller does not touch the repository center.
     */
    private val retrofitLiveRepository by lazy {
        RepositoryCenter.ofRepo(
            LiveRepository::class.java
        )
    }
    /**
     * RTC repository bound to this room's uuid, resolved lazily on the first stream-task call.
     */
    private val rtcRepository by lazy { RTCRepository.getInstance(roomUuid) }
    /**
     * Maps the request to its wire form, sends it, and converts the returned live info back to the
     * public type. When the feature is unsupported it reports -1 at once and sends no request.
     */
    override fun startLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>) {
        RoomLog.i(TAG, "startLive")
        if (!isSupported()) {
            callback.onResult(-1, "Feature unsupported")
            return
        }
        launch {
            val liveRequest = mapRequest(request)
            // On failure the repository's own code and message are forwarded unchanged after
            // logging.
            retrofitLiveRepository
                .startLive(roomUuid, liveRequest)
                .onSuccessWithData {
                    callback.successWith(mapLiveInfo(it))
                }
                .onFailure { code, msg ->
                    RoomLog.e(TAG, "startLive failed, code:$code,msg:$msg")
                    callback.onResult(code, msg)
                }
        }
    }

    /**
     * Same flow as startLive, except the mapped request is sent as an update to the existing live
     * session.
     */
    override fun updateLive(request: NERoomLiveRequest, callback: NECallback<NERoomLiveInfo>) {
        RoomLog.i(TAG, "updateLive")
        if (!isSupported()) {
            callback.onResult(-1, "Feature unsupported")
            return
        }
        launch {
            retrofitLiveRepository.updateLive(roomUuid, mapRequest(request))
                .onSuccessWithData {
                    callback.successWith(mapLiveInfo(it))
                }.onFailure { code, msg ->
                    RoomLog.e(TAG, "updateLive failed, code:$code,msg:$msg")
                    callback.onResult(code, msg)
                }
        }
    }

    override fun stopLive(callback: NECallback<Unit>) {
        RoomLog.i(TAG, "stopLive")
        if (!isSupported()) {
            callback.onResult(-1, "Feature unsupported")
            return
        }
        // The callback is handed to launch rather than invoked here, so the success and failure
        // blocks below only log.
        launch(callback) {
            retrofitLiveRepository.stopLive(roomUuid)
                .onSuccess {
                    RoomLog.i(TAG, "stopLive: success")
                }.onFailure { code, msg ->
                    RoomLog.e(TAG, "stopLive failed code:$code,msg:$msg")
                }
        }
    }

    override fun addLiveStreamTask(
        taskInfo: NERoomLiveStreamTaskInfo,
        callback: NECallback<Unit>?
    ) {
        RoomLog.i(TAG, "addLiveStreamTask")
        launch(callback) {
            // The RTC call returns a code synchronously, and only that code decides the result.
            // The lambda just logs the later asynchronous report.
            val ret = rtcRepository.addLiveStreamTask(NERtcLiveStreamTaskInfo(taskInfo)) { rtMessage, code ->
                RoomLog.d("RtcControllerImpl", "onAddLiveStreamTask result message = $rtMessage, code = $code")
            }
            // A return of 0 counts as success; any other value is passed through as the error
            // code.
            if (ret == 0) {
                success()
            } else {
                error(code = ret, msg = "addLiveStreamTask failed")
            }
        }
    }

    override fun updateLiveStreamTask(
        taskInfo: NERoomLiveStreamTaskInfo,
        callback: NECallback<Unit>?
    ) {
        RoomLog.i(TAG, "updateLiveStreamTask, userUuid:$userUuid")
        launch(callback) {
            // Same contract as addLiveStreamTask: the synchronous return code decides success, and
            // the lambda only logs.
            val ret = rtcRepository.updateLiveStreamTask(NERtcLiveStreamTaskInfo(taskInfo)) { rtMessage, code ->
                RoomLog.d("RtcControllerImpl", "onUpdateLiveStreamTask result message = $rtMessage, code = $code")
            }
            if (ret == 0) {
                success()
            } else {
                error(code = ret, msg = "updateLiveStreamTask failed")
            }
        }
    }

    override fun removeLiveStreamTask(taskId: String, callback: NECallback<Unit>?) {
        RoomLog.i(TAG, "removeLiveStreamTask,userUuid:$userUuid")
        launch(callback) {
            // The local member must be present in uid2members with an RTC uid; otherwise the call
            // fails before any RTC request is made.
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid
            if (rtcUid == null) {
                return@launch error(msg = "removeLiveStreamTask but roomMember?.rtcUid==null")
            }
            val ret = rtcRepository.removeLiveStreamTask(taskId) { rtMessage, code ->
                RoomLog.d("RtcControllerImpl", "removeLiveStreamTask result message = $rtMessage, code = $code")
            }
            if (ret == 0) {
                success()
            } else {
                error(code = ret, msg = "removeLiveStreamTask failed")
            }
        }
    }

    /**
     * Synchronous read of the cached live state in roomData. Returns null when the feature is
     * unsupported or no state has been recorded.
     */
    override fun getLiveInfo(): NERoomLiveInfo? {
        if (!isSupported()) {
            RoomLog.i(TAG, "Feature unsupported")
            return null
        }
        return roomData.liveState?.let { mapLiveInfo(it) }
    }

    override fun isSupported(): Boolean {
        // A null live property, a null push URL, or an empty push URL all yield false.
        return liveDataInfo?.pushUrl?.isNotEmpty() == true
    }

    /**
     * Fills in defaults for missing values: a null layout becomes NONE and a null state becomes
     * INVALID. RTC uids are translated back to user uuids, and any uid with no matching member is
     * dropped.
     */
    fun mapLiveInfo(info: RoomLiveInfo): NERoomLiveInfo {
        return NERoomLiveInfo(
            taskId = info.taskId,
            pushUrl = info.pushUrl,
            chatRoomId = info.chatRoomId,
            pullHttpUrl = info.pullHttpUrl,
            pullRtmpUrl = info.pullRtmpUrl,
            pullRtsUrl = info.pullRtsUrl,
            pullHlsUrl = info.pullHlsUrl,
            title = info.title,
            liveLayout = info.liveLayout ?: NERoomLiveLayout.NONE,
            password = info.password,
            userUuidList = mapRtcUid2Uid(info.liveAVRoomUids),
            state = info.state ?: NERoomLiveState.INVALID,
            extensionConfig = info.extensionConfig
        )
    }

    /**
     * liveWebAccess is always sent as false. User uuids are converted to RTC uids, so members
     * unknown to roomData never reach the server.
     */
    private fun mapRequest(request: NERoomLiveRequest): RoomLiveRequest {
        return RoomLiveRequest(
            title = request.title,
            liveLayout = request.liveLayout.value,
            password = request.password,
            liveWebAccess = false,
            aVRoomUids = mapUid2RtcUid(request.userUuidList),
            extensionConfig = request.extensionConfig
        )
    }

    private fun mapRtcUid2Uid(list: List<Long>?): List<String> {
        // Example: for [1001, 1002] where only "1001" is in rtcId2members with uuid "u1", the
        // result is ["u1"]. A null list gives an empty list.
        return list?.mapNotNull {
            val rtcId = it.toString()
            roomData.rtcId2members[rtcId]?.userUuid
        } ?: arrayListOf()
    }

    private fun mapUid2RtcUid(list: List<String>?): List<Long> {
        // Uuids that are missing from uid2members, or whose member has no RTC uid, are skipped. A
        // null list gives an empty list.
        return list?.mapNotNull {
            roomData.uid2members[it]?.rtcUid?.toLong()
        } ?: arrayListOf()
    }

    override fun destroy() {
        RoomLog.i(TAG, "destroy")
    }

    companion object {
        const val TAG = "LiveControllerImpl"
    }

    /**
     * Copies a room-kit task description into the SDK task type. Any mode other than ModeAudio
     * becomes video mode.
     */
    private fun NERtcLiveStreamTaskInfo(info: NERoomLiveStreamTaskInfo): NERtcLiveStreamTaskInfo {
        return NERtcLiveStreamTaskInfo().apply {
            taskId = info.taskId
            url = info.streamUrl
            serverRecordEnabled = info.serverRecordEnabled
            liveMode = when (info.mode) {
                NERoomLiveStreamMode.ModeAudio -> NERtcLiveStreamTaskInfo.NERtcLiveStreamMode.kNERtcLsModeAudio
                else -> NERtcLiveStreamTaskInfo.NERtcLiveStreamMode.kNERtcLsModeVideo
            }
            // When info.layout is null, the layout object keeps the SDK's defaults for size,
            // background and transcoding list.
            layout = NERtcLiveStreamLayout().apply {
                info.layout?.let {
                    width = it.width
                    height = it.height
                    backgroundColor = it.backgroundColor
                }
                info.layout?.backgroundImg?.let {
                    backgroundImg = NERtcLiveStreamImageInfo().apply {
                        width = it.width
                        height = it.height
                        url = it.url
                        x = it.x
                        y = it.y
                    }
                }
                // A fresh list is built only when the source provides one; otherwise the SDK field
                // is left untouched.
                info.layout?.userTranscodingList?.let {
                    userTranscodingList = arrayListOf()
                    it.forEach { src ->
                        userTranscodingList!!.add(NERtcLiveStreamUserTranscoding().apply {
                            // Members that cannot be resolved get uid 0 from getRTCUidByUuid
                            // rather than being skipped.
                            uid = getRTCUidByUuid(src.uuid)
                            videoPush = src.videoPush
                            audioPush = src.audioPush
                            // Only ScaleCropFill selects crop-fill; every other value, including
                            // null, falls back to scale-fit.
                            adaption = when (src.adaption) {
                                NERoomLiveStreamVideoScaleMode.ScaleCropFill -> NERtcLiveStreamUserTranscoding.NERtcLiveStreamVideoScaleMode.kNERtcLsModeVideoScaleCropFill
                                else -> NERtcLiveStreamUserTranscoding.NERtcLiveStreamVideoScaleMode.kNERtcLsModeVideoScaleFit
                            }
                            x = src.x
                            y = src.y
                            width = src.width
                            height = src.height
                            zOrder = src.zOrder
                        })
                    }
                }
            }
            // A null source config leaves every audio setting at the SDK defaults.
            config = NERtcLiveConfig().apply {
                info.config?.let {
                    singleVideoPassThrough = it.singleVideoPassThrough
                    audioBitrate = it.audioBitrate
                    channels = it.channels
                    // 44100 and 48000 map directly; any other value, including null, becomes
                    // 32000.
                    sampleRate = when (it.sampleRate) {
                        NERoomLiveStreamAudioSampleRate.Rate44100 -> NERtcLiveConfig.NERtcLiveStreamAudioSampleRate.NERtcLiveStreamAudioSampleRate44100
                        NERoomLiveStreamAudioSampleRate.Rate48000 -> NERtcLiveConfig.NERtcLiveStreamAudioSampleRate.NERtcLiveStreamAudioSampleRate48000
                        else -> NERtcLiveConfig.NERtcLiveStreamAudioSampleRate.NERtcLiveStreamAudioSampleRate32000
                    }
                    // Only LC-AAC is passed through as-is; anything else selects HE-AAC.
                    audioCodecProfile = when (it.audioCodecProfile) {
                        NERoomLiveStreamAudioCodecProfile.ProfileLCAAC -> NERtcLiveConfig.NERtcLiveStreamAudioCodecProfile.NERtcLiveStreamAudioCodecProfileLCAAC
                        else -> NERtcLiveConfig.NERtcLiveStreamAudioCodecProfile.NERtcLiveStreamAudioCodecProfileHEAAC
                    }
                }
            }
            extraInfo = info.extraInfo
        }
    }

    /**
     * The local member is checked first through localMember, and everyone else through
     * uid2members. An unknown uuid or a missing RTC uid yields 0L.
     */
    private fun getRTCUidByUuid(uuid: String): Long {
        return if (uuid == roomData.localMember.uuid) {
            roomData.localMember.rtcUid?.toLong() ?: 0L
        } else {
            roomData.uid2members[uuid]?.rtcUid?.toLong() ?: 0L
        }
    }
}
