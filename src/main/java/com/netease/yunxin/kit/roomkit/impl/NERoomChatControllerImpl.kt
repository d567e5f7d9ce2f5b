/*
 * Connects a room to its IM chatroom: it sends text messages, receives chatroom messages and
 * passes them to room listeners, fetches members, joins, leaves and updates the local nickname.
 * Outgoing text carries a sender extension map with the sender's id and, for targeted messages,
 * the receiver ids. Incoming messages are read back through the same map by
 * parseChatroomMessageExtension. Operations that need the chatroom id run through
 * ensureSupportedThenRun, which reports -1 when no non-empty id was given. The message listener is
 * registered at construction only when supported, and destroy removes it and then leaves the
 * chatroom.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEChatroomMemberQueryType
import com.netease.yunxin.kit.roomkit.api.NERoomChatController
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.failure
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomCustomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessageListener
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomTextMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.RoomCustomMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTextMessages
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner

class NERoomChatControllerImpl(
  private val chatroomId: String?,
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>
) : CoroutineRunner(), NERoomChatController, IDestroyable {

  companion object {
    private const val TAG = "RoomChatController"

    private const val EXTENSION_KEY_FROM_ACCOUNT = "fromAccount"
    private const val EXTENSION_KEY_TO_ACCOUNTS = "toAccounts"
  }

  /**
   * Fixed at construction: a null or empty chatroomId makes the whole controller unsupported.
   */
  override val isSupported: Boolean = !chatroomId.isNullOrEmpty()

  private val imRepository: IMRepository by lazy { RepositoryCenter.ofRepo(IMRepository::class.java) }

  private val messageListener = object : IMChatroomMessageListener {
    override fun onReceiveIMChatroomMessage(chatroomId: String, messages: List<IMChatroomMessage>) {
      // The repository listener can deliver messages for any chatroom, so messages for other ids
      // are ignored.
      if (this@NERoomChatControllerImpl.chatroomId != chatroomId) return
      messages.mapNotNull { msg ->
        val (fromAccount, toAccounts) = parseChatroomMessageExtension(msg.senderExtension)
        // The nickname falls back from the message's own nick, to the cached room member for
        // fromAccount, to an empty string.
        val fromNick = msg.fromNick ?: roomData.uid2members[fromAccount]?.name ?: ""
        // Only text and custom messages are kept, and listeners are notified only when at least
        // one remains after mapping.
        when (msg) {
          is IMChatroomTextMessage -> RoomTextMessages(
            fromAccount, fromNick, toAccounts, msg.text, msg.time
          )
          is IMChatroomCustomMessage -> RoomCustomMessages(
            fromAccount, fromNick, toAccounts, msg.attachStr, msg.time
          )
          else -> null
        }
      }.takeIf { it.isNotEmpty() }
        ?.let { roomListenerRegistry.notifyListeners { onReceiveChatroomMessages(it) } }
    }
  }

  init {
    if (isSupported) {
      imRepository.addChatroomMessageListener(messageListener)
    }
  }

  override fun destroy() {
    imRepository.removeChatroomMessageListener(messageListener)
    leaveChatroom()
  }

  private fun <T> ensureSupportedThenRun(callback: NECallback<in T>?, action: () -> Unit) {
    if (isSupported) {
      action()
    } else {
      // The action is skipped entirely and a non-null callback receives code -1.
      callback?.onResult(-1, "Feature unsupported")
    }
  }

  override fun fetchChatroomMembers(
    type: NEChatroomMemberQueryType,
    limit: Int,
    callback: NECallback<List<NEChatroomMember>>?
  ) {
    val queryType = when (type) {
      NEChatroomMemberQueryType.NORMAL -> MemberQueryType.NORMAL
      NEChatroomMemberQueryType.ONLINE_NORMAL -> MemberQueryType.ONLINE_NORMAL
      NEChatroomMemberQueryType.GUEST_DESC -> MemberQueryType.GUEST_DESC
      NEChatroomMemberQueryType.GUEST_ASC -> MemberQueryType.GUEST_ASC
    }
    // The chatroomId!! inside holds because the action only runs when isSupported, which requires
    // a non-null id.
    ensureSupportedThenRun(callback) {
    imRepository.fetchChatRoomMembers(chatroomId!!, queryType,
      0L, limit,
      object : NECallback2<List<ChatRoomMember>>() {
        override fun onSuccess(data: List<ChatRoomMember>?) {
          // A null member list is reported as failure code -1, while an empty list still succeeds
          // with an empty result.
          if (data == null) {
            callback?.onResult(-1, "fetchChatRoomMembers but data is empty")
            return
          }

          val result = data.mapTo(ArrayList()) {
            // Only nick and avatar are carried over from each chatroom member.
            NEChatroomMember(nick = it.nick, avatar = it.avatar)
          }
          callback?.onResult(0, "Success", result)
        }
      })
    }
  }

  override fun joinChatroom(callback: NECallback<Unit>?) {
    ensureSupportedThenRun(callback) {
      imRepository.joinChatroom(chatroomId!!, roomData.localMember.name, callback)
    }
  }

  override fun leaveChatroom(callback: NECallback<Unit>?) {
    // Unlike the other operations, this checks only for null, so an empty id still calls
    // leaveChatroom and reports success.
    if (chatroomId != null) {
      imRepository.leaveChatroom(chatroomId)
      callback?.successWith(Unit)
    } else {
      callback?.failure()
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun parseChatroomMessageExtension(ext: Map<String, Any>?): Pair<String, List<String>?> =
    Pair(
      (ext?.get(EXTENSION_KEY_FROM_ACCOUNT) ?: "") as String,
      ext?.get(EXTENSION_KEY_TO_ACCOUNTS) as List<String>?
    )

  override fun sendBroadcastTextMessage(message: String, callback: NECallback<Unit>?) {
    sendTextMessageInner(null, message, callback)
  }

  override fun sendDirectTextMessage(userUuid: String, message: String, callback: NECallback<Unit>?) {
    sendTextMessageInner(listOf(userUuid), message, callback)
  }

  override fun sendGroupTextMessage(userUuids: List<String>, message: String, callback: NECallback<Unit>?) {
    sendTextMessageInner(userUuids, message, callback)
  }

  private fun sendTextMessageInner(receivers: List<String>?, message: String, callback: NECallback<Unit>?) {
    val ext = hashMapOf<String, Any>(
      EXTENSION_KEY_FROM_ACCOUNT to roomData.localMember.userUuid
    )
    // Broadcasts pass null, so toAccounts is added to the extension only for a non-empty receiver
    // list.
    if (!receivers.isNullOrEmpty()) {
      ext[EXTENSION_KEY_TO_ACCOUNTS] = receivers
    }
    ensureSupportedThenRun(callback) {
      imRepository.sendChatroomTextMessage(
        chatroomId!!, receivers?.toSet()?.toList(), message, ext, callback
      )
    }
  }

  /**
   * 更新聊天室中自己的昵称
   */
  internal fun updateMyChatroomNickname(nickname: String) {
    // With a null callback, an unsupported controller drops the update silently.
    ensureSupportedThenRun<Unit>(null) {
      imRepository.updateMyChatroomInfo(chatroomId!!, nickname)
    }
  }
}
