/*
 * Implements the room's whiteboard controls, where sharing is tracked as the room property
 * "wbSharingUuid". Start and stop calls set or delete that property through the room repository
 * inside launch, which reports the result to the caller's callback. Whiteboard support depends
 * only on a non-empty channel name from the join result, and the start, draw and reset calls
 * return or report -1 without it. Setting up a canvas also needs a current sharer: it builds a
 * WhiteboardConfig and hands it to WhiteboardManager, whose view is later finished by reset or
 * destroy.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomWhiteboardController
import com.netease.yunxin.kit.roomkit.api.model.NEWhiteboardServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.BaseRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.whiteboard.WhiteboardManager
import com.netease.yunxin.kit.roomkit.impl.whiteboard.config.NEWbPrivateConf
import com.netease.yunxin.kit.roomkit.impl.whiteboard.config.WhiteboardConfig
import com.netease.yunxin.kit.roomkit.impl.whiteboard.model.NEWbAuth

/** 白板功能控制器实现类。 */
class NERoomWhiteboardControllerImpl(
  private val serverConfig: NEWhiteboardServerConfig?,
  joinResult: JoinRoomResult,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
) : CoroutineRunner(), NERoomWhiteboardController, IDestroyable {
  companion object {
    const val TAG = "NERoomWhiteboardControllerImpl"
  }

  private val roomId = joinResult.room.roomUuid

  private val retrofitRoomService by lazy {
    RepositoryCenter.ofRepo(RoomRepository::class.java)
  }

  /**
   * A missing whiteboard section gives an empty name, which makes isSupported false.
   */
  private val channelName = joinResult.room.properties.whiteboard?.channelName ?: ""

  /**
   * May be null; setupWhiteboardCanvas reads its fields with safe calls.
   */
  private val wbAuth = joinResult.member.wbAuth

  /** 获取当前白板共享用户uuid。 */
  override fun getWhiteboardSharingUserUuid(): String? {
    // Read from roomData on each call rather than cached, so it reflects whatever that shared
    // object holds now.
    return roomData.whiteboardSharingUuid
  }

  /** 当前是否共享白板。 */
  private fun isWhiteboardSharing(): Boolean {
    // An empty or null sharer uuid counts as not sharing, as does a room without whiteboard
    // support.
    return isSupported && !TextUtils.isEmpty(whiteboardSharingUserUuid)
  }

  /** 是否开启白板功能，目前依据chanelName判断。 */
  override val isSupported: Boolean
    get() = channelName.isNotEmpty()

  override fun destroy() {
    // Finishes whichever view WhiteboardManager currently holds, not a view passed in.
    WhiteboardManager.finish(WhiteboardManager.getWhiteboardView())
  }

  /** 启动白板共享。 */
  override fun startWhiteboardShare(callback: NECallback<Unit>) {
    // Checked before launching, so an unsupported room fails at once with -1 and makes no server
    // call.
    if (!isSupported) {
      RoomLog.e(TAG, "Failed to start whiteboard share, Not support")
      callback.onResult(-1, "Failed to start whiteboard share, Not support", Unit)
      return
    }
    launch(callback) {
      RoomLog.i(TAG, "startWhiteboardShare")
      val userUuid = roomData.localMember.userUuid
      // The local user claims sharing by writing its own uuid as the property value, and also
      // passes it as the acting user.
      val result =
        retrofitRoomService.updateRoomProperty(
          roomId, "wbSharingUuid", mapOf("value" to userUuid), userUuid)
      RoomLog.i(TAG, "startWhiteboardShare: result=${result.toShortString()}")
      result
    }
  }

  /** 停止指定成员白板共享。 */
  override fun stopMemberWhiteboardShare(userUuid: String, callback: NECallback<Unit>) {
    stopWhiteboardShareInner(userUuid, callback)
  }

  /** 停止白板共享。 */
  override fun stopWhiteboardShare(callback: NECallback<Unit>) {
    stopWhiteboardShareInner(roomData.localMember.userUuid, callback)
  }

  private fun stopWhiteboardShareInner(userUuid: String, callback: NECallback<Unit>) {
    launch(callback) {
      // The check uses the locally known sharer. For example, if member B is sharing and A calls
      // stopWhiteboardShare, A gets -1 "User(A) is not sharing whiteboard" and no request is sent.
      val sharingUserUuid = whiteboardSharingUserUuid
      RoomLog.i(TAG, "stopMemberWhiteboardShare: user=$userUuid, sharing=$sharingUserUuid")
      return@launch if (sharingUserUuid != userUuid) {
        NEResult(-1, null, "User($userUuid) is not sharing whiteboard")
      } else {
        // Deleting the property ends sharing for the member who held it.
        val result = retrofitRoomService.deleteRoomProperty(roomId, "wbSharingUuid")
        RoomLog.i(
          TAG, "stopMemberWhiteboardShare: user=$userUuid, result=${result.toShortString()}")
        result
      }
    }
  }

  /**
   * 设置画笔模式。
   *
   * @param enable 是否开启画笔模式。
   * - true：开启画笔模式。
   * - false：关闭画笔模式。
   * @return 返回值如下：
   * - 0：成功。
   * - -1：失败。
   */
  override fun setEnableDraw(enable: Boolean): Int {
    RoomLog.i(TAG, "setEnableDraw,enable:$enable")
    // Unlike canvas setup, toggling draw mode needs only support, not an active share.
    if (!isSupported) {
      return -1
    }
    WhiteboardManager.setEnableDraw(enable)
    return 0
  }

  /**
   * 设置白板显示视图。
   *
   * @param view 用于显示白板内容的视图
   * @return 返回值如下：
   * - 0：成功。
   * - -1：失败。
   */
  override fun setupWhiteboardCanvas(view: NEWhiteboardView): Int {
    // A canvas can only be set up while someone is sharing.
    if (!isWhiteboardSharing()) {
      RoomLog.e(TAG, "Failed to set up whiteboard,whiteboard is not sharing")
      return -1
    }
    RoomLog.i(TAG, "setupWhiteboardCanvas,view:$view")
    val appKey = BaseRepository.serverConfig.appKey
    // The RTC uid must parse as a Long. A non-numeric uid returns -1 before WhiteboardManager is
    // touched.
    val uid = roomData.localMember.rtcUid.toLongOrNull() ?: return -1
    val authService = NERoomKit.instance.getService(NEAuthService::class.java) as AuthServiceImpl
    // Without a logged-in account there is no user uuid or token, so setup fails with -1.
    val accountInfo = authService.accountInfo ?: return -1
    val userUuid = accountInfo.userUuid
    val userToken = accountInfo.userToken
    val auth = NEWbAuth(wbAuth?.checksum.toString(), wbAuth?.curTime.toString(), wbAuth?.nonce)
    // This is null when no server config was given, and the web server address passed below is
    // then null too.
    val privateConf =
        serverConfig?.let { serverConfig ->
          NEWbPrivateConf().apply {
            this.roomServerAddr = serverConfig.roomServer
            this.sdkLogNosAddr = serverConfig.sdkLogNosServer
            this.dataReportAddr = serverConfig.dataReportServer
            this.directNosAddr = serverConfig.directNosServer
            this.mediaUploadAddr = serverConfig.mediaUploadServer
            this.docTransAddr = serverConfig.docTransServer
            this.fontDownloadUrl = serverConfig.fontDownloadServer
          }
        }
    val config =
      WhiteboardConfig(
        appKey,
        uid,
        auth,
        userUuid,
        userToken,
        channelName,
        serverConfig?.webServer,
        privateConf,
      )
    // Reached only after every check passes. The room listener registry is handed on together with
    // the view and config.
    WhiteboardManager.init(view, config, roomListenerRegistry)
    return 0
  }

  /**
   * 重置白板。
   *
   * @return 返回值如下：
   * - 0：成功。
   * - -1：失败。
   */
  override fun resetWhiteboardCanvas(view: NEWhiteboardView?): Int {
    // Reset checks only support, not sharing, and passes the given view, which may be null,
    // straight to finish.
    if (!isSupported) {
      RoomLog.e(TAG, "Failed to reset whiteboard. Not support")
      return -1
    }
    WhiteboardManager.finish(view)
    return 0
  }
}
