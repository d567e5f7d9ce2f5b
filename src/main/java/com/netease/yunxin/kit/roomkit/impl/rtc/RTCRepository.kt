/*
 * Wraps one shared NERtcEx engine behind a single repository. Rooms reach it through
 * getInstance(roomUuid), which records each room id, and the engine is torn down only when release
 * has removed the last of them. initialize creates an EglBase, passes its context in the option,
 * and initializes the engine once with rtcCallback. That callback logs channel, user and error
 * events and passes them to every listener registered through addListener. Most other methods log
 * and forward to the engine, returning its int result, while the two video-frame methods convert
 * between NERoomVideoFrame and NERtcVideoFrame field by field.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.LastmileProbeResult
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcMediaRelayParam
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption
import com.netease.lava.nertc.sdk.live.AddLiveTaskCallback
import com.netease.lava.nertc.sdk.live.DeleteLiveTaskCallback
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamTaskInfo
import com.netease.lava.nertc.sdk.live.UpdateLiveTaskCallback
import com.netease.lava.nertc.sdk.stats.NERtcAudioVolumeInfo
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoFrame
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource
import com.netease.lava.webrtc.EglBase
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.repository.BaseRepository
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared by every room that calls getInstance, so the engine, EGL context and initialized flag are
 * shared too. The expected order is getInstance(roomUuid), initialize, joinChannel and media
 * calls, then release(roomUuid).
 */
internal class RTCRepository : BaseRepository {
  /**
   * Fetched on first access rather than at construction, so creating the repository and
   * registering rooms does not touch the SDK until a method actually uses the engine.
   */
  private val engine: NERtcEx by lazy { NERtcEx.getInstance() }
  /**
   * Gates init and teardown. initialize switches it from false to true before calling engine.init,
   * so only the first call initializes. release switches it back, so teardown runs once and a
   * later initialize can init the engine again.
   */
  private val isInitialized = AtomicBoolean(false)
  /**
   * Created by getOrCreateEglBase, and its context is handed to the engine through
   * option.eglContext in initialize. release frees it and sets it to null, so the next initialize
   * builds a fresh one.
   */
  private var eglBase: EglBase? = null

  /**
   * Ids of the rooms currently holding the repository; getInstance adds them and release removes
   * them. Because it is a set, a room registered twice is dropped by a single release. For
   * example, with {"A","B"}, release("A") keeps the engine alive and release("B") tears it down.
   */
  private val roomUuidSet = mutableSetOf<String?>()
  /**
   * External observers of engine events. They only receive events once initialize has passed
   * rtcCallback to engine.init.
   */
  private val rtcListenerRegistry = ListenerRegistry<NERtcCallbackEx>()
  /**
   * The only callback handed to engine.init. Each forwarded event is logged, except the
   * device-change and volume callbacks, and is passed to all registered listeners. Overrides with
   * empty bodies swallow their events, so no listener ever sees them.
   */
  private val rtcCallback: NERtcCallbackEx =
    object : NERtcCallbackWrapper() {
      override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
        RoomLog.i("RtcControllerImpl", "onJoinChannel: result=$result, channelId=$channelId, elapsed=$elapsed, uid=$uid")
        rtcListenerRegistry.notifyListeners { it.onJoinChannel(result, channelId, elapsed, uid) }
      }

      override fun onDisconnect(reason: Int) {
        RoomLog.i("RtcControllerImpl", "onDisconnect: reason=$reason")
        rtcListenerRegistry.notifyListeners { it.onDisconnect(reason) }
      }

      override fun onUserJoined(uid: Long) {
        RoomLog.i("RtcControllerImpl", "onUserJoined: uid=$uid")
        rtcListenerRegistry.notifyListeners { it.onUserJoined(uid) }
      }

      override fun onUserLeave(uid: Long, reason: Int) {
        RoomLog.i("RtcControllerImpl", "onUserLeave: uid=$uid, reason=$reason")
        rtcListenerRegistry.notifyListeners { it.onUserLeave(uid, reason) }
      }

      override fun onError(code: Int) {
        RoomLog.e("RtcControllerImpl", "onError: code=$code")
        rtcListenerRegistry.notifyListeners { it.onError(code) }
      }

      override fun onReJoinChannel(result: Int, channelId: Long) {
        RoomLog.i("RtcControllerImpl", "onReJoinChannel: result=$result, channelId=$channelId")
        rtcListenerRegistry.notifyListeners { it.onReJoinChannel(result, channelId) }
      }

      override fun onAudioDeviceChanged(selectedDevice: Int) {
        rtcListenerRegistry.notifyListeners { it.onAudioDeviceChanged(selectedDevice) }
      }

      override fun onLeaveChannel(result: Int) {
        RoomLog.i("RtcControllerImpl", "onLeaveChannel: result=$result")
        rtcListenerRegistry.notifyListeners { it.onLeaveChannel(result) }
      }

      override fun onLocalAudioVolumeIndication(volume: Int) {
        rtcListenerRegistry.notifyListeners { it.onLocalAudioVolumeIndication(volume) }
      }

      // The volume array may be null and is forwarded unchanged, so listeners must handle null.
      override fun onRemoteAudioVolumeIndication(
        volumearray: Array<out NERtcAudioVolumeInfo>?,
        totalVolume: Int
      ) {
        rtcListenerRegistry.notifyListeners {
          it.onRemoteAudioVolumeIndication(volumearray, totalVolume)
        }
      }

      override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
        RoomLog.i("RtcControllerImpl", "onVirtualBackgroundSourceEnabled: uid=$enabled,reason:$reason")
        rtcListenerRegistry.notifyListeners {
          it.onVirtualBackgroundSourceEnabled(enabled, reason)
        }
      }

      // This override and those below have empty bodies, so last-mile probe results, publish and
      // subscribe fallbacks, watermark state and media-right changes reach no listener.
      override fun onLastmileProbeResult(result: LastmileProbeResult?) {
      }

      override fun onLastmileQuality(quality: Int) {
      }

      // Only the single-argument volume indication is forwarded. This overload, which carries
      // vadFlag, is dropped.
      override fun onLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean) {
      }

      override fun onLocalPublishFallbackToAudioOnly(
        isFallback: Boolean,
        streamType: NERtcVideoStreamType?
      ) {
      }

      override fun onLocalVideoWatermarkState(videoStreamType: NERtcVideoStreamType?, state: Int) {
      }

      override fun onMediaRightChange(isAudioBannedByServer: Boolean, isVideoBannedByServer: Boolean) {
      }

      override fun onRemoteSubscribeFallbackToAudioOnly(
        uid: Long,
        isFallback: Boolean,
        streamType: NERtcVideoStreamType?
      ) {
      }
    }

  /**
   * A listener added here gets only events raised after it is registered; earlier events are not
   * replayed.
   */
  fun addListener(callback: NERtcCallbackEx) {
    rtcListenerRegistry.addListener(callback)
  }

  fun removeListener(callback: NERtcCallbackEx) {
    rtcListenerRegistry.removeListener(callback)
  }

  /**
   * Turns the engine's volume reports on or off. When on, the reports reach listeners through the
   * two volume-indication overrides in rtcCallback; interval is passed through unchanged.
   */
  fun enableAudioVolumeIndication(enable: Boolean, interval: Int): Int {
    return engine.enableAudioVolumeIndication(enable, interval)
  }

  fun setLocalVideoConfig(config: NERtcVideoConfig): Int {
    RoomLog.i(TAG, "setLocalVideoConfig: $config")
    return engine.setLocalVideoConfig(config)
  }

  fun setLocalAudioProfile(profile: Int, scenario: Int): Int {
    RoomLog.i(TAG, "setLocalVideoConfig: $profile $scenario")
    return engine.setAudioProfile(profile, scenario)
  }

  /**
   * A null view is forwarded as null instead of being dereferenced. Otherwise the view's
   * rtcVideoView is handed to the engine as the substream canvas.
   */
  fun setupLocalSubStreamVideoCanvas(videoView: NERoomVideoView?): Int {
    RoomLog.i(TAG, "setupLocalSubStreamVideoCanvas videoView:$videoView")
    return engine.setupLocalSubStreamVideoCanvas(if (videoView == null) null else videoView.rtcVideoView)
  }

  /**
   * Same unwrapping as the substream variant. A null view passes null to the engine's main-stream
   * canvas.
   */
  fun setupLocalVideoCanvas(videoView: NERoomVideoView?): Int {
    RoomLog.i(TAG, "setupLocalVideoCanvas videoView:$videoView")
    return engine.setupLocalVideoCanvas(if (videoView == null) null else videoView.rtcVideoView)
  }

  /**
   * Unlike the local variants, this takes an IVideoRender directly, with no NERoomVideoView to
   * unwrap.
   */
  fun setupRemoteSubStreamVideoCanvas(videoRender: IVideoRender?, uid: Long): Int {
    RoomLog.i(TAG, "setupRemoteSubStreamVideoCanvas,uid:$uid")
    return engine.setupRemoteSubStreamVideoCanvas(videoRender, uid)
  }

  fun setupRemoteVideoCanvas(videoRender: IVideoRender?, uid: Long): Int {
    RoomLog.i(TAG, "setupRemoteVideoCanvas")
    return engine.setupRemoteVideoCanvas(videoRender, uid)
  }

  /**
   * The MediaProjection result intent and callback are forwarded unchanged. The intent may be null
   * and is not checked here.
   */
  fun startScreenCapture(
    screenConfig: NERtcScreenConfig,
    intent: Intent?,
    callback: MediaProjection.Callback
  ): Int {
    RoomLog.i(
      TAG,
      "startScreenCapture,screenConfig:$screenConfig,intent:$intent,callback:$callback"
    )
    return engine.startScreenCapture(
      screenConfig,
      intent,
      callback
    )
  }

  fun stopScreenCapture() {
    RoomLog.i(TAG, "stopScreenCapture")
    engine.stopScreenCapture()
  }

  /**
   * 设置旁路直播
   *
   * @param taskInfo taskInfo
   * @param callback callback
   * @return ret
   */
  fun addLiveStreamTask(
    taskInfo: NERtcLiveStreamTaskInfo,
    callback: AddLiveTaskCallback
  ): Int {
    RoomLog.i(TAG, "addLiveStreamTask")
    return engine.addLiveStreamTask(taskInfo, callback)
  }

  /**
   * Creates the EglBase on the first call and returns the same one until release sets the field
   * back to null. The assertion on return follows an assignment made in this same call path.
   */
  fun getOrCreateEglBase(): EglBase {
    if (eglBase == null) {
      eglBase = RtcUtils.createEglBase()
    }
    return eglBase!!
  }

  /**
   * An EglBase is created and option.eglContext is set on every call, even when the engine is
   * already initialized. engine.init itself runs only on the first call after construction or
   * after a full release. For example, a second room calling initialize just skips init.
   */
  fun initialize(context: Context, appKey: String, option: NERtcOption) {
    RoomLog.i(TAG, "initialize: appKey=$appKey, option=$option, initialized=${isInitialized.get()}")
    getOrCreateEglBase()
    // Must come after getOrCreateEglBase, so the engine shares this repository's EGL context
    // instead of receiving null.
    option.eglContext = eglBase?.eglBaseContext?.eglContext
    if (isInitialized.compareAndSet(false, true)) {
      engine.init(context, appKey, rtcCallback, option)
    }
  }

  fun enableLocalAudio(enable: Boolean): Int {
    RoomLog.i(TAG, "enableLocalAudio $enable")
    return engine.enableLocalAudio(enable)
  }

  /**
   * 移除旁路直播
   *
   * @param taskId taskId
   * @param callback callback
   * @return ret
   */
  fun removeLiveStreamTask(
    taskId: String,
    callback: DeleteLiveTaskCallback
  ): Int {
    RoomLog.i(TAG, "removeLiveStreamTask taskId = $taskId")
    return engine.removeLiveStreamTask(taskId, callback)
  }

  /**
   * 更新旁路直播配置
   *
   * @param taskInfo taskInfo
   * @param callback callback
   * @return ret
   */
  fun updateLiveStreamTask(
    taskInfo: NERtcLiveStreamTaskInfo,
    callback: UpdateLiveTaskCallback
  ): Int {
    RoomLog.i(TAG, "updateLiveStreamTask")
    return engine.updateLiveStreamTask(taskInfo, callback)
  }

  /**
   * 开始音频混音
   *
   * @param option option
   * @return ret
   */
  fun startAudioMixing(option: NERtcCreateAudioMixingOption): Int {
    RoomLog.i(TAG, "startAudioMixing")
    return engine.startAudioMixing(option)
  }

  /**
   * 停止音频混音
   *
   * @return ret
   */
  fun stopAudioMixing(): Int {
    RoomLog.i(TAG, "stopAudioMixing")
    return engine.stopAudioMixing()
  }

  /**
   * 播放音效
   *
   * @param id 音效文件的唯一ID
   * @param option option 音效参数
   * @return ret
   */
  fun playEffect(id: Int, option: NERtcCreateAudioEffectOption): Int {
    RoomLog.i(TAG, "playEffect effectId = $id")
    return engine.playEffect(id, option)
  }

  /**
   * 停止音效
   *
   * @param id 音效文件的唯一ID
   * @return ret
   */
  fun stopEffect(id: Int): Int {
    RoomLog.i(TAG, "stopAudioMixing effectId = $id")
    return engine.stopEffect(id)
  }

  /** 停止所有音效播放  */
  fun stopAllEffects(): Int {
    RoomLog.i(TAG, "stopAllEffects")
    return engine.stopAllEffects()
  }

  /**
   * 调整指定音效的发送音量
   *
   * @param id 音效文件的唯一ID
   * @param volume 设置大小
   * @return ret
   */
  fun setEffectSendVolume(id: Int, volume: Int): Int {
    RoomLog.i(TAG, "setEffectSendVolume effectId = $id volume = $volume")
    return engine.setEffectSendVolume(id, volume)
  }

  /**
   * 调整指定音效的本地播放音量
   *
   * @param id 音效文件的唯一ID
   * @param volume 设置大小
   * @return ret
   */
  fun setEffectPlaybackVolume(id: Int, volume: Int): Int {
    RoomLog.i(TAG, "setEffectPlaybackVolume effectId = $id volume = $volume")
    return engine.setEffectPlaybackVolume(id, volume)
  }

  /**
   * 调整音乐文件随声传音量
   *
   * @param volume 设置大小
   * @return ret
   */
  fun setAudioMixingSendVolume(volume: Int): Int {
    RoomLog.i(TAG, "setAudioMixingSendVolume volume = $volume")
    return engine.setAudioMixingSendVolume(volume)
  }

  /**
   * 调整音乐文件播放音量
   *
   * @param volume 设置大小
   * @return ret
   */
  fun setAudioMixingPlaybackVolume(volume: Int): Int {
    RoomLog.i(TAG, "setAudioMixingPlaybackVolume volume = $volume")
    return engine.setAudioMixingPlaybackVolume(volume)
  }

  /**
   * 开启或关闭美颜
   *
   * @param openBeauty true 开启，false 关闭
   * @return ret
   */
  fun enableBeauty(openBeauty: Boolean): Int {
    return engine.enableBeauty(openBeauty)
  }

  /**
   * 开启美颜
   *
   * @return ret
   */
  fun startBeauty(): Int {
    return engine.startBeauty()
  }

  /**
   * 关闭美颜
   */
  fun stopBeauty() {
    engine.stopBeauty()
  }

  /**
   * 调整用户听到的某个的远程用户播放音量大小
   *
   * @param uid 远程用户ID
   * @param volume 调节后的音量
   * @return ret
   */
  fun adjustUserPlaybackSignalVolume(uid: Long, volume: Int): Int {
    RoomLog.i(TAG, "adjustUserPlaybackSignalVolume volume = $volume")
    return engine.adjustUserPlaybackSignalVolume(uid, volume)
  }

  /**
   * 设置自定义美颜道具活动贴图
   *
   * @param path 指定的美颜道具资源文件路径
   * @return ret
   */
  fun addBeautySticker(path: String): Int {
    return engine.addBeautySticker(path)
  }

  /**
   * 删除自定义美颜道具活动贴图
   */
  fun removeBeautySticker() {
    engine.removeBeautySticker()
  }

  /**
   * 设置美颜效果
   *
   * @param beautyType 指定的美颜算法属性
   * @param level 指定的美颜算法水平值
   * @return ret
   */
  fun setBeautyEffect(
    beautyType: NERtcBeautyEffectType,
    level: Float
  ): Int {
    return engine.setBeautyEffect(beautyType, level)
  }

  /**
   * 设置滤镜
   *
   * @param level 指定的滤镜水平值
   * @return ret
   */
  fun setBeautyFilterLevel(level: Float): Int {
    return engine.setBeautyFilterLevel(level)
  }

  /**
   * 添加自定义滤镜效果
   *
   * @param path 滤镜资源文件路径
   * @return ret
   */
  fun addBeautyFilter(path: String): Int {
    return engine.addBeautyFilter(path)
  }

  /**
   * 删除自定义滤镜效果
   *
   */
  fun removeBeautyFilter() {
    engine.removeBeautyFilter()
  }

  /**
   * 开启或关闭耳返
   *
   * @param enable 是否开启耳返，true:是，false:否
   * @param volume 设置耳返音量
   * @return ret
   */
  fun enableEarBack(enable: Boolean, volume: Int): Int {
    RoomLog.i(TAG, "enableEarBack enable = $enable volume = $volume")
    return engine.enableEarback(enable, volume)
  }

  /**
   * 关闭或开启本地视频采集和发送。
   *
   * @param enable true 开启本地视频采集并发送, false 关闭本地视频采集并发送
   * @return ret
   */
  fun enableLocalVideo(enable: Boolean): Int {
    RoomLog.i(TAG, "enableLocalVideo $enable")
    return engine.enableLocalVideo(enable)
  }

  /**
   * 使用外部视频源
   *
   * @param enable true 启用，false 不启用
   * @return ret
   */
  fun setExternalVideoSource(enable: Boolean): Int {
    RoomLog.i(TAG, "setExternalVideoSource enable = $enable")
    return engine.setExternalVideoSource(enable)
  }

  /**
   * Installs one engine-level callback that turns each NERtcVideoFrame into a new NERoomVideoFrame
   * before calling callback. The Boolean that callback returns is handed back to the engine, and
   * textureWithI420 is passed through as the engine's second argument.
   */
  fun setVideoFrameCallback(textureWithI420: Boolean, callback: (NERoomVideoFrame) -> Boolean) {
    RoomLog.i(TAG, "setVideoFrameCallback")
    engine.setVideoCallback({ frame ->
      val roomVideoFrame = NERoomVideoFrame().apply {
        // A null frame yields zero width, height, rotation, timestamp and texture id, with null
        // data and matrix, so callback always receives a non-null object.
        width = frame?.width ?: 0
        height = frame?.height ?: 0
        // Only five formats are mapped one to one. A null frame, or any other engine format,
        // leaves format null.
        format = when (frame?.format) {
          NERtcVideoFrame.Format.I420 -> NERoomVideoFrame.Format.I420
          NERtcVideoFrame.Format.NV21 -> NERoomVideoFrame.Format.NV21
          NERtcVideoFrame.Format.RGBA -> NERoomVideoFrame.Format.RGBA
          NERtcVideoFrame.Format.TEXTURE_RGB -> NERoomVideoFrame.Format.TEXTURE_RGB
          NERtcVideoFrame.Format.TEXTURE_OES -> NERoomVideoFrame.Format.TEXTURE_OES
          else -> null
        }
        rotation = frame?.rotation ?: 0
        timeStamp = frame?.timeStamp ?: 0L
        data = frame?.data
        textureId = frame?.textureId ?: 0
        transformMatrix = frame?.transformMatrix
      }
      callback.invoke(roomVideoFrame)
    }, textureWithI420)
  }

  /**
   * 推送视频帧数据
   *
   * @param roomVideoFrame roomVideoFrame
   */
  fun pushExternalVideoFrame(roomVideoFrame: NERoomVideoFrame): Boolean {
    // Mirrors the conversion in setVideoFrameCallback in the other direction: each field is copied
    // across, and any room format outside the five mapped ones becomes a null engine format. The
    // engine's Boolean result is returned as is.
    val frame = NERtcVideoFrame().apply {
      data = roomVideoFrame.data
      height = roomVideoFrame.height
      width = roomVideoFrame.width
      format = when (roomVideoFrame.format) {
        NERoomVideoFrame.Format.I420 -> NERtcVideoFrame.Format.I420
        NERoomVideoFrame.Format.NV21 -> NERtcVideoFrame.Format.NV21
        NERoomVideoFrame.Format.RGBA -> NERtcVideoFrame.Format.RGBA
        NERoomVideoFrame.Format.TEXTURE_RGB -> NERtcVideoFrame.Format.TEXTURE_RGB
        NERoomVideoFrame.Format.TEXTURE_OES -> NERtcVideoFrame.Format.TEXTURE_OES
        else -> null
      }
      rotation = roomVideoFrame.rotation
      textureId = roomVideoFrame.textureId
      transformMatrix = roomVideoFrame.transformMatrix
      timeStamp = roomVideoFrame.timeStamp
    }
    return engine.pushExternalVideoFrame(frame)
  }

  /**
   * Removes this room and tears down the engine only when no room remains and the engine was
   * initialized. Releasing an id that was never registered, or null, changes nothing in the set,
   * but it still triggers teardown if the set is already empty.
   */
  fun release(roomUuid: String?) {
    RoomLog.i(TAG, "release")
    roomUuidSet.remove(roomUuid)
    // The emptiness check runs first, so the flag is switched back to false only when teardown
    // will really happen. While rooms remain, the engine stays marked as initialized.
    if (roomUuidSet.isEmpty() && isInitialized.compareAndSet(true, false)) {
      RoomLog.i(TAG, "release")
      // The channel is left before the EGL context and the engine are released, so the engine is
      // not torn down while still in a channel.
      leaveChannel()
      eglBase?.release()
      // Clearing the field makes the next getOrCreateEglBase build a new context instead of
      // returning a released one.
      eglBase = null
      engine.release()
      RoomLog.i(TAG, "rtc engine released")
    }
  }

  /**
   * 停止视频预览。
   *
   * @return ret
   */
  fun stopPreview(): Int {
    RoomLog.i(TAG, "stopPreview")
    return engine.stopVideoPreview()
  }

  /**
   * 启动视频预览。 调用 stopPreview 停止预览
   *
   * @return ret
   */
  fun startPreview(): Int {
    RoomLog.i(TAG, "startPreview")
    return engine.startVideoPreview()
  }

  /**
   * 开始通道媒体流转发
   *
   * @param relayConfiguration relayConfiguration
   * @return ret
   */
  fun startChannelMediaRelay(relayConfiguration: NERtcMediaRelayParam.ChannelMediaRelayConfiguration): Int {
    RoomLog.i(TAG, "startRtcChannelMediaRelay")
    return engine.startChannelMediaRelay(relayConfiguration)
  }

  /**
   * 更新通道媒体流转发配置
   *
   * @param relayConfiguration relayConfiguration
   * @return ret
   */
  fun updateChannelMediaRelay(relayConfiguration: NERtcMediaRelayParam.ChannelMediaRelayConfiguration): Int {
    RoomLog.i(TAG, "updateChannelMediaRelay")
    return engine.updateChannelMediaRelay(relayConfiguration)
  }

  /**
   * 停止通道媒体中继
   *
   * @return ret
   */
  fun stopChannelMediaRelay(): Int {
    RoomLog.i(TAG, "stopChannelMediaRelay")
    return engine.stopChannelMediaRelay()
  }

  /**
   * Clears the local main-stream canvas by passing null straight to the engine.
   */
  fun releaseLocalVideoRender(): Int {
    RoomLog.i(TAG, "releaseLocalVideoCanvas")
    return engine.setupLocalVideoCanvas(null)
  }

  /**
   * 订阅远端视频流。
   *
   * @param uid 用户id
   * @param streamType HIGH/LOW
   * @param subscribe true 订阅 false 取消订阅
   * @return ret
   */
  fun subscribeRemoteVideoStream(uid: Long, streamType: NEVideoStreamType, subscribe: Boolean): Int {
    // Only HIGH maps to the high stream. Every other NEVideoStreamType value subscribes to the low
    // stream.
    val type = if (streamType == NEVideoStreamType.HIGH) {
      NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh
    } else {
      NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeLow
    }
    // The call is made first so the log line can include its result.
    val ret = engine.subscribeRemoteVideoStream(uid, type, subscribe)
    RoomLog.i(
      TAG,
      "subscribeRemoteVideoStream: uid=$uid, streamType=$streamType, subscribe=$subscribe, ret=$ret"
    )
    return ret
  }

  fun subscribeRemoteSubStreamVideo(uid: Long, subscribe: Boolean): Int {
    // Logged after the call so the engine's return code appears with the uid and subscribe flag.
    val ret = engine.subscribeRemoteSubStreamVideo(uid, subscribe)
    RoomLog.i(
      TAG,
      "subscribeRemoteSubStreamVideo: uid=$uid, subscribe=$subscribe, ret=$ret"
    )
    return ret
  }

  /**
   * 设置音频dump开关
   * @param type dump 类型（当前未使用）
   * @return ret
   */
  fun startAudioDump(type: Int): Int {
    return engine.startAudioDump()
  }

  /**
   * 停止音频dump开关
   * @return ret
   */
  fun stopAudioDump(): Int {
    return engine.stopAudioDump()
  }

  fun enableVirtualBackground(enabled: Boolean, backgroundSource: NERtcVirtualBackgroundSource?): Int {
    return engine.enableVirtualBackground(enabled, backgroundSource)
  }

  /**
   * 是否启用扬声器播放
   */
  fun isSpeakerphoneOn(): Boolean {
    return engine.isSpeakerphoneOn()
  }

  fun setSpeakerphoneOn(on: Boolean): Int {
    RoomLog.i(TAG, "setSpeakerphoneOn: $on")
    return engine.setSpeakerphoneOn(on)
  }

  /**
   * 通话质量回调
   */
  fun setStatsObserver(observer: NERtcStatsObserver?) {
    engine.setStatsObserver(observer)
  }

  fun setRecordParameters(audioEnable: Boolean, videoEnable: Boolean, mode: Int) {
    // Builds a fresh parameter set holding only the three server-recording keys and applies it in
    // one setParameters call. mode is passed through unchanged.
    val recordParams = NERtcParameters()
    recordParams.setBoolean(NERtcParameters.KEY_SERVER_RECORD_AUDIO, audioEnable)
    recordParams.setBoolean(NERtcParameters.KEY_SERVER_RECORD_VIDEO, videoEnable)
    recordParams.setInteger(NERtcParameters.KEY_SERVER_RECORD_MODE, mode)
    engine.setParameters(recordParams)
  }

  /**
   * Any exception thrown by engine.joinChannel is logged and turned into -1, so callers always get
   * an Int. The token may be null and is forwarded as is.
   */
  fun joinChannel(rtcToken: String?, rtcCid: String, rtcUid: Long): Int {
    RoomLog.i(TAG, "joinRtcChannel: rtcCid=$rtcCid, rtcUid=$rtcUid")
    return try {
      val result = engine.joinChannel(rtcToken, rtcCid, rtcUid)
      RoomLog.i(TAG, "joinRtcChannel: result=$result")
      result
    } catch (e: Exception) {
      RoomLog.e(TAG, "joinRtcChannel failed: $e")
      -1
    }
  }

  /**
   * Also called by release during teardown. Unlike joinChannel, it does not catch exceptions, so
   * any engine failure reaches the caller.
   */
  fun leaveChannel(): Int {
    RoomLog.i(TAG, "leaveRtcChannel")
    val result = engine.leaveChannel()
    RoomLog.i(TAG, "leaveRtcChannel result = $result")
    return result
  }

  fun muteLocalVideoStream(mute: Boolean): Int {
    RoomLog.i(TAG, "muteLocalVideoStream,mute:$mute")
    return engine.muteLocalVideoStream(mute)
  }

  fun muteLocalAudioStream(mute: Boolean): Int {
    RoomLog.i(TAG, "muteLocalAudioStream,mute:$mute")
    return engine.muteLocalAudioStream(mute)
  }

  fun switchCamera(): Int {
    RoomLog.i(TAG, "switchCamera")
    return engine.switchCamera()
  }

  fun subscribeRemoteAudioStream(uid: Long, subscribe: Boolean): Int {
    RoomLog.i(TAG, "subscribeRemoteAudioStream $subscribe")
    return engine.subscribeRemoteAudioStream(uid, subscribe)
  }

  /**
   * An overload that takes an IVideoRender directly. It is chosen when the argument's type is
   * IVideoRender instead of NERoomVideoView.
   */
  fun setupLocalVideoCanvas(videoRender: IVideoRender?): Int {
    RoomLog.i(TAG, "setupLocalVideoCanvas")
    return engine.setupLocalVideoCanvas(videoRender)
  }

  companion object {
    private const val TAG = "RTCRepository"

    /**
     * The single repository, created lazily by the private getInstance and then kept for the life
     * of the process.
     */
    private var instance: RTCRepository? = null

    /**
     * Read from NERtc once, when the companion object is first initialized.
     */
    val version: String = NERtc.version().versionName

    private fun getInstance(): RTCRepository {
      if (instance == null) {
        instance = RTCRepository()
      }
      return instance!!
    }

    /**
     * Registers roomUuid, when it is not null, in the shared instance's room set, then returns
     * that instance. Passing null returns the same instance without registering, so that caller
     * does not keep the engine alive on its own.
     */
    fun getInstance(roomUuid: String?): RTCRepository {
      roomUuid?.let {
        getInstance().roomUuidSet.add(roomUuid)
      }
      return getInstance()
    }
  }
}
