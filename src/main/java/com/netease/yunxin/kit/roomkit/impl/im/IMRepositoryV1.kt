/*
 * Adapts the NIM SDK to the IMRepository interface: it configures and starts the SDK, logs in or
 * adopts an existing login, and joins, leaves and messages chat rooms. initialize must run before
 * login, because it sets the reuseIM flag that decides whether login and logout go through the SDK
 * auth service. A successful login, or a reused login with a matching account, registers three SDK
 * observers, and logout unregisters them. Online status codes become IMAuthEvent values for
 * authListeners. Incoming chat room messages are filtered, converted and grouped per room for
 * chatroomMessageListeners, and non-empty pass-through bodies go to the action set by
 * observePassThroughData.
 */
package com.netease.yunxin.kit.roomkit.impl.im

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.netease.nimlib.push.net.lbs.IPVersion
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType
import com.netease.nimlib.push.packet.symmetry.SymmetryType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NimHandshakeType
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.isMainProcess
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.model.NEIMServerConfig
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class IMRepositoryV1 : IMRepository {
  companion object {
    private const val TAG = "IMRepositoryV1"
    /**
     * Lives in the companion, so it is shared by every instance in the process. Only the
     * main-process init observer sets it, and only to the reported success value. The reuse and
     * non-main-process paths leave it false, so later initialize calls run their branch again.
     */
    private var hasInitialized = false
    /**
     * Read once, when the companion object is first initialized.
     */
    internal val version: String = NIMClient.getSDKVersion()
  }

  /**
   * Looked up lazily on first use rather than when the repository is constructed.
   */
  private val authService by lazy {
    NIMClient.getService(AuthService::class.java)
  }

  private val chatRoomService by lazy {
    NIMClient.getService(
      ChatRoomService::class.java
    )
  }

  /**
   * A HashSet, so adding the same listener twice keeps one entry and it is notified once per
   * event.
   */
  private val authListeners = hashSetOf<IMAuthListener>()
  private val chatroomMessageListeners = ListenerRegistry<IMChatroomMessageListener>()

  /**
   * When true, this instance never calls the SDK's login or logout. It only checks and observes a
   * login made elsewhere.
   */
  private var reuseIM = false

  /**
   * A single slot: each observePassThroughData call replaces the previous action, and null stops
   * delivery.
   */
  private var passThroughAction: ((String) -> Unit)? = null

  /**
   * 透传通知监听器
   */
  private val _passThroughObserver by lazy {
    // Null notifications and null or empty bodies are dropped before the action is consulted.
    Observer<PassthroughNotifyData?> { data ->
      val body = data?.body
      if (body.isNullOrEmpty()) {
        return@Observer
      }

      passThroughAction?.invoke(body)
    }
  }

  /**
   * 监听IM登录状态
   */
  private val _onlineStatusObserver by lazy {
    Observer<StatusCode> { code ->
      RoomLog.i(TAG, "online status changed: $code")
      // Only these five status codes produce an event; any other status is logged and ignored.
      // KICKOUT and KICK_BY_OTHER_CLIENT both map to KICK_OUT.
      var event: IMAuthEvent? = null
      when (code) {
        StatusCode.KICKOUT,
        StatusCode.KICK_BY_OTHER_CLIENT -> event = IMAuthEvent.KICK_OUT
        StatusCode.FORBIDDEN -> event = IMAuthEvent.FORBIDDEN
        StatusCode.UNLOGIN -> event = IMAuthEvent.LOGGED_OUT
        StatusCode.PWD_ERROR -> event = IMAuthEvent.ACCOUNT_TOKEN_ERROR
        StatusCode.LOGINED -> event = IMAuthEvent.LOGGED_IN
        else -> {}
      }
      if (event != null) {
        // Iterates over a copy, so a listener that adds or removes listeners inside onIMAuthEvent
        // does not disturb this loop.
        authListeners.toList().forEach { listener ->
          listener.onIMAuthEvent(event)
        }
      }
    }
  }

  /**
   * 监听聊天室消息
   */
  private val chatroomMsgObserver by lazy {
    Observer<List<ChatRoomMessage>?> { messages ->
      // receive messages
      for (chatRoomMessage in messages!!) {
        RoomLog.i(
          "chatroomMsgObserver",
          "chatRoomMessage->" +
            ":msgType" + chatRoomMessage.msgType +
            ",sessionId:" + chatRoomMessage.sessionId +
            ",serverId:" + chatRoomMessage.serverId +
            ",time:" + chatRoomMessage.time
        )
      }
      // Example: a batch holding two text messages and one image in room A and one custom message
      // in room B is grouped into A with three messages and B with one. It is then reduced to A
      // with two and B with one, and the listeners are notified twice, once per room. A room whose
      // batch holds no text or custom messages is still notified, with an empty list.
      messages
        .filter { it.sessionType == SessionTypeEnum.ChatRoom }
        .groupBy { it.sessionId }
        .mapValues {
          it.value.filter { message ->
            message.msgType == MsgTypeEnum.text || message.msgType == MsgTypeEnum.custom
          }.mapNotNull { message ->
            convertChatroomMessage(message)
          }
        }.forEach { (roomUuid, messages) ->
          chatroomMessageListeners.notifyListeners {
            onReceiveIMChatroomMessage(
              roomUuid,
              messages
            )
          }
        }
    }
  }

  private fun convertChatroomMessage(message: ChatRoomMessage): IMChatroomMessage? {
    // Uses the message's fromNick and falls back to the extension's senderNick; both can be null,
    // giving a null senderName.
    val nickname =
      message.fromNick ?: message.chatRoomMessageExtension?.senderNick
    // Text messages carry content and custom messages carry attachStr, and both pass
    // remoteExtension through as attachment. Any other type yields null, which mapNotNull in the
    // observer drops.
    return when (message.msgType) {
      MsgTypeEnum.text -> {
        IMChatroomTextMessage(
          content = message.content,
          senderName = nickname,
          timestamp = message.time,
          attachment = message.remoteExtension
        )
      }
      MsgTypeEnum.custom -> {
        IMChatroomCustomMessage(
          attachStr = message.attachStr,
          senderName = nickname,
          timestamp = message.time,
          attachment = message.remoteExtension
        )
      }
      else -> {
        null
      }
    }
  }

  private fun normalizeToServerAddresses(config: NEIMServerConfig?): ServerAddresses? {
    // A null config yields null, which initialize stores directly as options.serverConfig.
    // Otherwise each field is copied one to one into a new ServerAddresses.
    return config?.let {
      val serverAddresses = ServerAddresses()
      serverAddresses.module = it.module
      serverAddresses.publicKeyVersion = it.version
      serverAddresses.lbs = it.lbs
      // Copied into a new mutable list rather than sharing the config's list.
      serverAddresses.lbsBackup = it.lbsBackup?.toMutableList()
      serverAddresses.defaultLink = it.link
      serverAddresses.defaultLinkBackup = it.linkBackup?.toMutableList()
      serverAddresses.nosUploadLbs = it.nosLbs
      serverAddresses.nosUploadDefaultLink = it.nosUploader
      serverAddresses.nosUpload = it.nosUploaderHost
      serverAddresses.nosSupportHttps = it.httpsEnabled
      serverAddresses.nosDownloadUrlFormat = it.nosDownloader
      serverAddresses.nosDownload = it.nosAccelerateHost
      serverAddresses.nosAccess = it.nosAccelerate
      serverAddresses.ntServerAddress = it.ntServer
      serverAddresses.bdServerAddress = it.bdServer
      serverAddresses.dedicatedClusteFlag = it.dedicatedClusteFlag
      // Each enum mapping is an exhaustive when expression, so adding a constant to an
      // NEIMServerConfig enum stops compilation until a matching case is added here.
      serverAddresses.negoKeyNeca = it.negoKeyNeca?.let { asymmetricType ->
        when (asymmetricType) {
          NEIMServerConfig.AsymmetricType.RSA -> AsymmetricType.RSA
          NEIMServerConfig.AsymmetricType.SM2 -> AsymmetricType.SM2
          NEIMServerConfig.AsymmetricType.RSA_OAEP_1 -> AsymmetricType.RSA_OAEP_1
          NEIMServerConfig.AsymmetricType.RSA_OAEP_256 -> AsymmetricType.RSA_OAEP_256
        }
      }
      serverAddresses.negoKeyEncaKeyVersion = it.negoKeyEncaKeyVersion
      serverAddresses.negoKeyEncaKeyParta = it.negoKeyEncaKeyParta
      serverAddresses.negoKeyEncaKeyPartb = it.negoKeyEncaKeyPartb
      serverAddresses.commEnca = it.commEnca?.let { commEnca ->
        when (commEnca) {
          NEIMServerConfig.SymmetryType.RC4 -> SymmetryType.RC4
          NEIMServerConfig.SymmetryType.AES -> SymmetryType.AES
          NEIMServerConfig.SymmetryType.SM4 -> SymmetryType.SM4
        }
      }
      serverAddresses.linkIpv6 = it.linkIpv6

      serverAddresses.ipProtocolVersion = it.ipProtocolVersion?.let { ipVersion ->
        when (ipVersion) {
          NEIMServerConfig.IPVersion.IPV4 -> IPVersion.IPV4
          NEIMServerConfig.IPVersion.IPV6 -> IPVersion.IPV6
          NEIMServerConfig.IPVersion.ANY -> IPVersion.ANY
        }
      }
      serverAddresses.probeIpv4Url = it.probeIpv4Url
      serverAddresses.probeIpv6Url = it.probeIpv6Url
      serverAddresses.handshakeType = it.handshakeType?.let { handshakeType ->
        when (handshakeType) {
          NEIMServerConfig.HandshakeType.V0 -> NimHandshakeType.V0
          NEIMServerConfig.HandshakeType.V1 -> NimHandshakeType.V1
        }
      }
      serverAddresses.nosCdnEnable = it.nosCdnEnable
      // Converted to a set, so duplicate hosts in the config collapse to one entry.
      serverAddresses.nosDownloadSet = it.nosAccelerateHostList?.toSet()

      serverAddresses
    }
  }

  /**
   * 设置IM相关监听器
   * @param register
   *   true 注册监听器
   *   false 取消监听器
   */
  private fun setupObservers(register: Boolean) {
    // The same flag is passed to all three registrations, so the observers are always added or
    // removed together. Because each observer is a lazy property, unregistering passes the same
    // object that was registered.
    NIMClient.getService(PassthroughServiceObserve::class.java)
      .observePassthroughNotify(_passThroughObserver, register)

    NIMClient.getService(AuthServiceObserver::class.java)
      .observeOnlineStatus(_onlineStatusObserver, register)

    NIMClient.getService(ChatRoomServiceObserver::class.java)
      .observeReceiveMessage(chatroomMsgObserver, register)
  }

  override fun addAuthListener(listener: IMAuthListener) {
    authListeners.add(listener)
  }

  override fun addChatroomMessageListener(listener: IMChatroomMessageListener) {
    chatroomMessageListeners.addListener(listener)
  }

  override fun fetchChatRoomMembers(
    chatroomId: String,
    type: MemberQueryType,
    time: Long,
    limit: Int,
    callback: NECallback<List<ChatRoomMember>>?
  ) {
    // Success reports code 0 with the member list, a failure passes the SDK code through, and an
    // exception reports -1 with its message.
    chatRoomService.fetchRoomMembers(chatroomId, type, time, limit)
      .setCallback(object : RequestCallback<List<ChatRoomMember>> {
        override fun onSuccess(param: List<ChatRoomMember>) {
          callback?.onResult(0, "Success", param)
        }

        override fun onFailed(code: Int) {
          RoomLog.e(TAG, "fetchChatRoomMembers failed code: $code")
          callback?.onResult(code, "fetchChatRoomMembers failed")
        }

        override fun onException(exception: Throwable?) {
          RoomLog.e(TAG, "fetchChatRoomMembers exception exception: ${exception?.message}")
          callback?.onResult(
            -1,
            "fetchChatRoomMembers exception: ${exception?.message}"
          )
        }
      })
  }

  override fun initialize(
    context: Context,
    reuseIM: Boolean,
    config: NEIMServerConfig?,
    callback: NECallback<Unit>
  ) {
    // Stored before the hasInitialized check, so even a call that returns at once updates how
    // login and logout behave.
    this.reuseIM = reuseIM

    /**
     * hasInitialized 静态变量，整个进程只会初始化一次，防止 NIMClient 的重复初始化。
     */
    if (hasInitialized) {
      // The config and context of this call are ignored here; the earlier configuration stays in
      // effect.
      callback.successWith(Unit)
    } else {
      if (!reuseIM) {
        val options = SDKOptions()
        // Hands the SDK a storage root path obtained from RoomLog for this context.
        options.sdkStorageRootPath = RoomLog.getNimSDKRootPath(context)
        options.serverConfig = normalizeToServerAddresses(config)
        options.disableAwake = true
        // Serialises a one-entry map, producing JSON of the form {"deviceId": value}.
        options.loginCustomTag = Gson().toJson(mapOf("deviceId" to DeviceId.value))
        // NIMClient.config runs in every process, but initSDK and the init-result wait run only in
        // the main process. Other processes report success right after configuration.
        NIMClient.config(context, null, options)
        if (context.isMainProcess) {
          NIMClient.initSDK()
          NIMClient.getService(SdkLifecycleObserver::class.java).apply {
            // A one-shot observer: on its first event it unregisters itself, records the result in
            // hasInitialized and reports 0 or -1 to the callback.
            observeMainProcessInitCompleteResult(object : Observer<Boolean> {
              override fun onEvent(success: Boolean) {
                observeMainProcessInitCompleteResult(this, false)
                hasInitialized = success
                callback.onResult(
                  if (!success) -1 else 0,
                  if (success) "Success" else "IM initialize error",
                  Unit
                )
              }
            }, true)
          }
        } else {
          callback.successWith(Unit)
        }
      } else {
        // With reuseIM the SDK is neither configured nor started here, and success is reported at
        // once.
        callback.successWith(Unit)
      }
    }
  }

  override fun joinChatroom(
    chatroomId: String,
    nickname: String?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.d(TAG, "joinChatroom roomId:$chatroomId,nickname:$nickname")
    // 房间Id为空提前结束
    if (TextUtils.isEmpty(chatroomId)) {
      callback?.onResult(-1, "joinChatroom onFailed,roomId isEmpty", null)
      return
    }

    val data = EnterChatRoomData(chatroomId)
    // An empty or null nickname leaves the enter data's nick untouched.
    if (!nickname.isNullOrEmpty()) {
      data.nick = nickname
    }
    chatRoomService
      .enterChatRoom(data)
      .setCallback(object : RequestCallback<EnterChatRoomResultData> {
        override fun onSuccess(param: EnterChatRoomResultData?) {
          RoomLog.d(TAG, "joinChatroom onSuccess,param:$param")
          // Unit-typed callbacks receive null as their data on both success and failure.
          callback?.onResult(0, "joinChatroom success", null)
        }

        override fun onFailed(code: Int) {
          RoomLog.e(TAG, "joinChatroom onFailed,code:$code")
          callback?.onResult(code, "joinChatroom onFailed,code:$code", null)
        }

        override fun onException(exception: Throwable?) {
          RoomLog.e(TAG, "joinChatroom onException,exception:$exception")
          callback?.onResult(
            -1,
            "joinChatroom onException,exception:$exception",
            null
          )
        }
      })
  }

  override fun leaveChatroom(chatroomId: String) {
    RoomLog.d(TAG, "leaveChatroom roomId:$chatroomId")
    // Fire and forget: no callback is taken, so the exit outcome is only the SDK's concern.
    chatRoomService.exitChatRoom(chatroomId)
  }

  override fun login(
    account: String,
    token: String,
    appKey: String,
    callback: NECallback<Unit>
  ) {
    // In own-login mode the SDK performs the login. Only after it succeeds are the observers
    // registered, and the caller's callback runs before that registration.
    if (!reuseIM) {
      val info = LoginInfo(account, token, appKey)
      authService.login(info)
        .setCallback(object : RequestCallback<LoginInfo> {
          override fun onSuccess(param: LoginInfo) {
            callback.successWith(Unit)
            setupObservers(true)
          }

          override fun onFailed(code: Int) {
            RoomLog.i(TAG, "login failure $code")
            // Only the SDK failure code is passed on.
            callback.onResult(code)
          }

          // An exception is logged and reported to the callback with code -1.
          override fun onException(exception: Throwable?) {
            RoomLog.i(TAG, "login exception ${exception?.message}")
            callback.onResult(-1, "login exception: ${exception?.message}")
          }
        })
    } else {
      // Reuse mode never logs in. It succeeds only if the SDK already reports LOGINED for the same
      // account, and otherwise reports 100004.
      if (NIMClient.getStatus() == StatusCode.LOGINED) {
        // The fromAccount of a freshly built, unsent text message is taken as the currently
        // logged-in account.
        val remoteAccount = MessageBuilder
          .createTextMessage("", SessionTypeEnum.None, "")
          .fromAccount
        if (account != remoteAccount) {
          // A different logged-in account is rejected with 100005, and the observers stay
          // unregistered.
          callback.onResult(
            100005,
            "reuse IM, but IM account not match"
          )
          return
        }
        callback.successWith(Unit)
        setupObservers(true)
      } else {
        callback.onResult(
          100004,
          "reuse IM, but IM not login"
        )
      }
    }
  }

  override fun logout() {
    if (!reuseIM) {
      // In reuse mode the login belongs to other code, so only the observers are removed. Auth and
      // message listeners remain registered in both modes.
      authService.logout()
    }
    setupObservers(false)
  }

  override fun observePassThroughData(passThroughAction: ((String) -> Unit)?) {
    this.passThroughAction = passThroughAction
  }

  override fun removeAuthListener(listener: IMAuthListener) {
    authListeners.remove(listener)
  }

  override fun removeChatroomMessageListener(listener: IMChatroomMessageListener) {
    chatroomMessageListeners.removeListener(listener)
  }

  override fun sendChatroomTextMessage(
    chatroomId: String,
    receivers: List<String>?,
    message: String,
    senderExtension: Map<String, Any>?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.d(
      TAG,
      "Send chatroom text message roomId: $chatroomId, receivers: ${receivers?.joinToString()}, message: $message"
    )
    // An empty room id or message is rejected with -1 before anything is built or sent.
    if (TextUtils.isEmpty(chatroomId) || TextUtils.isEmpty(message)) {
      RoomLog.e(TAG, "Send chatroom text message, illegal parameter")
      callback?.onResult(-1, "roomId or message is empty", null)
      return
    }
    val chatMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(chatroomId, message)
    // The extension and receivers are applied only when present; a null extension or an empty or
    // null receiver list leaves the built message unchanged.
    if (senderExtension != null) {
      chatMessage.remoteExtension = senderExtension
    }
    if (!receivers.isNullOrEmpty()) {
      chatMessage.toAccounts = receivers
    }
    chatRoomService.sendMessage(chatMessage, true)
      .setCallback(object : RequestCallback<Void> {
        override fun onSuccess(param: Void?) {
          RoomLog.d(TAG, "Send chatroom text message success")
          // Success reports code 0, a failure passes the SDK code through, and an exception
          // reports -1 with its message.
          callback?.onResult(0, "Success")
        }

        override fun onFailed(code: Int) {
          RoomLog.e(TAG, "Send chatroom text message failed, code:$code")
          callback?.onResult(code, "Send chatroom text message failed")
        }

        override fun onException(exception: Throwable?) {
          RoomLog.e(TAG, "Send chatroom text message exception: $exception")
          callback?.onResult(
            -1,
            "Send chatroom text message exception: ${exception?.message}"
          )
        }
      })
  }

  override fun updateMyChatroomInfo(chatroomId: String, nickname: String) {
    // Sends a member update carrying only the nickname, with needSave set. No callback is passed,
    // so neither success nor failure reaches the caller.
    chatRoomService.updateMyRoomRole(
      chatroomId,
      ChatRoomMemberUpdate().also {
        it.nick = nickname
        it.needSave = true
      },
      true,
      null
    )
  }
}
