/*
 * Forwards preview-room camera, beauty and virtual-background calls to the shared RTCRepository
 * and reports results as integer codes where 0 is success. The RTC engine is set up lazily, only
 * from the two startPreview overloads and setupLocalVideoRender, using the rtcKey from the auth
 * service's account info. Setup also registers a callback that relays virtual-background results
 * to the preview listener registry one millisecond later on a coroutine. The other methods do not
 * trigger setup themselves, so they act on whatever state the repository already has.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.opengl.EGLContext
import android.text.TextUtils
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType
import com.netease.lava.nertc.sdk.video.NERtcVirtualBackgroundSource
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.AuthServiceImpl
import com.netease.yunxin.kit.roomkit.impl.ContextRegistry
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.delay

/**
 * 预览控制代理类
 */
open class PreviewControllerImpl : NEPreviewRoomRtcController, CoroutineRunner {

  companion object {
    private const val TAG = "PreviewControllerImpl"
  }

  /**
   * Fetched on first use, passing null to getInstance.
   */
  private val rtcRepository by lazy { RTCRepository.getInstance(null) }
  /**
   * Overrides only the virtual-background event, and is added to the repository only when setup
   * finds a non-empty rtcKey.
   */
  private var rtcCallback: NERtcCallbackEx = object : NERtcCallbackWrapper() {
    override fun onVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
      RoomLog.i(TAG, "preview onVirtualBackgroundSourceEnabled, enabled:$enabled，reason:$reason")
      // Deferred rather than called inline, so listeners run after this callback has returned.
      notifyListenersDelay {
        onRtcVirtualBackgroundSourceEnabled(enabled, reason)
      }
    }
  }
  private lateinit var params: NEPreviewRoomParams
  private lateinit var options: NEPreviewRoomOptions
  private var alreadyInitRTC = false

  /**
   * Set only by the three-argument constructor; an instance built with the no-argument one must
   * not reach notifyListeners, or reading this lateinit throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var previewRoomListenerRegistry: ListenerRegistry<NEPreviewRoomListener>

  constructor()

  constructor(
    params: NEPreviewRoomParams,
    options: NEPreviewRoomOptions,
    previewRoomListenerRegistry: ListenerRegistry<NEPreviewRoomListener>
  ) : this() {
    this.params = params
    this.options = options
    this.previewRoomListenerRegistry = previewRoomListenerRegistry
  }

  private fun initRTC() {
    // The flag is set before the key check, so an empty rtcKey is logged once and setup is not
    // retried on later preview calls.
    if (!alreadyInitRTC) {
      alreadyInitRTC = true
      var option = NERtcOption().apply {
        logLevel = RtcUtils.getLogLevel()
      }
      // Cast assumes the registered auth service is AuthServiceImpl; any other implementation
      // throws ClassCastException here.
      val accountInfo = (NERoomKit.getInstance().getService(NEAuthService::class.java) as AuthServiceImpl).accountInfo
      // TextUtils.isEmpty is true for both null and "", covering a missing accountInfo as well as
      // a missing key.
      if (!TextUtils.isEmpty(accountInfo?.rtcKey)) {
        rtcRepository.initialize(ContextRegistry.getContext(), accountInfo?.rtcKey!!, option)
        rtcRepository.addListener(rtcCallback)
      } else {
        RoomLog.e(TAG, "initRTC bug appKey is empty")
      }
    }
  }

  override val isSupported: Boolean
    get() = true

  private fun notifyListeners(action: NEPreviewRoomListener.() -> Unit) {
    previewRoomListenerRegistry.notifyListeners(action)
  }

  private fun notifyListenersDelay(action: NEPreviewRoomListener.() -> Unit) {
    // Runs in the CoroutineRunner scope after a 1 ms delay, so notification order follows
    // coroutine scheduling rather than the caller's thread.
    launch {
      delay(1)
      notifyListeners(action)
    }
  }

  override fun addBeautyFilter(path: String): Int {
    RoomLog.i(TAG, "addBeautyFilter path:$path")
    return handleResult(rtcRepository.addBeautyFilter(path))
  }

  override fun addBeautySticker(path: String): Int {
    RoomLog.i(TAG, "addBeautySticker path: $path")
    return handleResult(rtcRepository.addBeautySticker(path))
  }

  override fun enableBeauty(isOpenBeauty: Boolean): Int {
    RoomLog.i(TAG, "enableBeauty")
    return handleResult(rtcRepository.enableBeauty(isOpenBeauty))
  }

  /**
   * 打开/关闭视频虚拟背景功能
   * @param enabled true，打开虚拟背景功能；false，关闭虚拟背景功能
   * @param backgroundSource 虚拟背景数据
   */
  override fun enableVirtualBackground(
    enabled: Boolean,
    backgroundSource: NERoomVirtualBackgroundSource?
  ): Int {
    RoomLog.i(TAG, "enableVirtualBackground enabled: $enabled ,backgroundSource: $backgroundSource")
    // A null source stays null and is passed as such; otherwise the four fields are copied
    // one-to-one into the RTC type.
    val source = backgroundSource?.let {
      NERtcVirtualBackgroundSource(
        it.backgroundSourceType,
        it.color,
        it.source,
        it.blurDegree
      )
    }
    // Returns the repository's code directly, which matches what handleResult would give.
    return rtcRepository.enableVirtualBackground(enabled, source)
  }

  override fun getEglContext(): EGLContext {
    // getOrCreateEglBase builds the EGL base if none exists, so this works even before preview
    // starts.
    return rtcRepository.getOrCreateEglBase().eglBaseContext.eglContext as EGLContext
  }

  override fun removeBeautyFilter(): Int {
    RoomLog.i(TAG, "removeBeautyFilter")
    rtcRepository.removeBeautyFilter()
    // Returns 0 regardless of the repository outcome, since removeBeautyFilter's result is not
    // read.
    return 0
  }

  override fun removeBeautySticker(): Int {
    RoomLog.i(TAG, "removeBeautySticker")
    rtcRepository.removeBeautySticker()
    return 0
  }

  /**
   * 调用该接口设置美颜的效果。用户可以设置美颜类型和美颜强度
   * @param beautyType 美颜类型
   * @param level 美颜强度
   */
  override fun setBeautyEffect(beautyType: NERoomBeautyEffectType, level: Float): Int {
    RoomLog.i(TAG, "setBeautyEffect beautyType: $beautyType, level: $level")
    // Maps by ordinal, so both enums must declare matching constants in the same order; the third
    // room type becomes the third RTC type, and an ordinal past the RTC enum's end throws
    // ArrayIndexOutOfBoundsException.
    return handleResult(
      rtcRepository.setBeautyEffect(
        NERtcBeautyEffectType.values()[beautyType.ordinal],
        level
      )
    )
  }

  /**
   * 调用该接口设置颜色滤镜的强度
   *
   * @param level 颜色滤镜强度
   */
  override fun setBeautyFilterLevel(level: Float): Int {
    RoomLog.i(TAG, "setBeautyFilterLevel level: $level")
    return handleResult(rtcRepository.setBeautyFilterLevel(level))
  }

  override fun setVideoFrameCallback(
    textureWithI420: Boolean,
    callback: (frame: NERoomVideoFrame) -> Boolean
  ) {
    RoomLog.i(TAG, "setVideoFrameCallback")
    rtcRepository.setVideoFrameCallback(textureWithI420, callback)
  }

  override fun setupLocalVideoCanvas(videoView: NERoomVideoView?): Int {
    RoomLog.i("RtcControllerImpl", "setupLocalVideoCanvas")
    return handleResult(rtcRepository.setupLocalVideoCanvas(videoView))
  }

  override fun setupLocalVideoRender(videoRender: IVideoRender?): Int {
    RoomLog.i(TAG, "setupLocalVideoRender: videoRender=$videoRender")
    initRTC()
    return handleResult(rtcRepository.setupLocalVideoCanvas(videoRender))
  }

  override fun startBeauty(): Int {
    RoomLog.i(TAG, "startBeauty")
    return handleResult(rtcRepository.startBeauty())
  }

  /**
   * 启动视频预览画面，如果需要停止预览，需要调用 [stopPreview]
   *
   * @param videoView 视频窗口类
   */
  override fun startPreview(videoView: NERoomVideoView): Int {
    RoomLog.i(TAG, "startPreview, videoView:$videoView")
    initRTC()
    // Binds the view before starting; a nonzero code such as -1 from binding is returned and
    // preview is not started.
    val res = rtcRepository.setupLocalVideoCanvas(videoView)
    return if (res == 0) {
      handleResult(rtcRepository.startPreview())
    } else {
      res
    }
  }

  override fun stopBeauty(): Int {
    RoomLog.i(TAG, "stopBeauty")
    rtcRepository.stopBeauty()
    return 0
  }

  override fun stopPreview(): Int {
    RoomLog.i(TAG, "stopPreview")
    // The stop code is captured first so the render is released even when stopping fails, and that
    // stop code is what is returned.
    val stopPreviewResult = rtcRepository.stopPreview()
    rtcRepository.releaseLocalVideoRender()
    return handleResult(stopPreviewResult)
  }

  override fun switchCamera(): Int {
    RoomLog.i(TAG, "switchCamera")
    return handleResult(rtcRepository.switchCamera())
  }

  /**
   * Binds no view, so it shows on whatever canvas or render an earlier call installed.
   */
  override fun startPreview(): Int {
    RoomLog.i(TAG, "startPreview")
    initRTC()
    return handleResult(rtcRepository.startPreview())
  }

  /**
   * 0 为成功，与 RTC 保持一致，其他为失败
   */
  fun handleResult(result: Int): Int {
    // Passes the code through unchanged in both branches: 0 gives 0, and 30005 gives 30005.
    return if (result == 0) {
      0
    } else {
      result
    }
  }
}
