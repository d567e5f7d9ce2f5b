/*
 * Turns incoming room events into custom-message notifications and sends custom messages out.
 * After the first initialization, a coroutine collects the room repository's event flow and hands
 * each event to the handler, which builds an NECustomMessage from custom pass-through events and
 * notifies every registered listener. Listeners sit in one shared registry that the add and remove
 * methods change. Outgoing messages are passed to the message repository, with the caller's
 * callback supplied to both the initialization check and the launch.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.service.NECustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.impl.model.CustomPassThroughEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventDeserializer
import com.netease.yunxin.kit.roomkit.impl.repository.MessageRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.launch

internal class MessageChannelServiceImpl :
  CoroutineRunner(),
  InitializeAwareService,
  NEMessageChannelService {
  private val messageListenerRegistry = ListenerRegistry<NEMessageChannelListener>()
  private val roomRepository by lazy { RepositoryCenter.ofRepo(RoomRepository::class.java) }
  private val messageRepository by lazy { RepositoryCenter.ofRepo(MessageRepository::class.java) }

  private val gson = Gson()

  /**
   * Only CustomPassThroughEvent is acted on; any other event matches no branch and is dropped.
   */
  private fun handleMessageEvents(event: RoomEvent) {
    when (event) {
      is CustomPassThroughEvent -> {
        RoomLog.i(TAG, "receive custom passThrough message: $event")
        var message: NECustomMessage? = null
        // Commands 99 and 98 are tested before the range check, so they take their own branches
        // even if the range contains them.
        if (event.cmd == 99) {
          // The body starts as the raw data and is replaced by message.body when the data is a map
          // holding a "message" map.
          var body: Any = event.data
          @Suppress("UNCHECKED_CAST")
          (event.data as? Map<Any, Any>)?.let {
            @Suppress("UNCHECKED_CAST")
            (it["message"] as? Map<Any, Any>)?.let { msg -> body = msg["body"] as String }
          }
          // The sender stays null when operatorMember or its userUuid is absent or has another
          // type.
          var fromUser: String? = null
          @Suppress("UNCHECKED_CAST")
          (event.data as? Map<Any, Any>)?.let {
            @Suppress("UNCHECKED_CAST")
            fromUser = (it["operatorMember"] as? Map<Any, Any>)?.get("userUuid") as? String
          }
          message =
            NECustomMessage(
              roomUuid = event.roomUuid,
              userUuid = fromUser,
              commandId = event.cmd,
              data = toJsonString(body))
        } else if (event.cmd == 98) {
          // Command 98 carries no sender, so userUuid is always null here.
          message =
            NECustomMessage(
              roomUuid = event.roomUuid,
              userUuid = null,
              commandId = event.cmd,
              data = toJsonString(event.data))
        } else if (event.cmd in RoomEventDeserializer.MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE) {
          // These casts are unchecked, so range commands must carry a map with an operatorMember
          // map and a string message.
          @Suppress("UNCHECKED_CAST") val eventData = event.data as Map<Any, Any>
          @Suppress("UNCHECKED_CAST")
          val member = eventData["operatorMember"] as Map<Any, Any>
          message =
            NECustomMessage(
              roomUuid = event.roomUuid,
              userUuid = member["userUuid"] as String?,
              commandId = event.cmd,
              data = eventData["message"] as String)
        }
        // The message stays null for commands outside 98, 99 and the range, and then no listener
        // is called.
        message?.let { msg ->
          messageListenerRegistry.notifyListeners { it.onReceiveCustomMessage(msg) }
        }
      }
    }
  }

  private fun startListeningMessageEvents() {
    // Collection runs in globalScope and lasts as long as the flow keeps emitting.
    globalScope.launch { roomRepository.roomEvents.collect { handleMessageEvents(it) } }
  }

  /**
   * Example: a map with key a and value 1 becomes the JSON text {"a":1}, while a string is
   * returned unchanged through toString.
   */
  private fun toJsonString(obj: Any): String {
    // encode to json for Map type body
    return if (obj is Map<*, *>) {
      gson.toJson(obj)
    } else {
      obj.toString()
    }
  }

  override fun addMessageChannelListener(listener: NEMessageChannelListener) {
    messageListenerRegistry.addListener(listener)
  }

  override fun onInitializeComplete(isFirstInitialize: Boolean) {
    // Starting only on the first initialization keeps a second collector from delivering each
    // event twice.
    if (isFirstInitialize) {
      startListeningMessageEvents()
    }
  }

  override fun removeMessageChannelListener(listener: NEMessageChannelListener) {
    messageListenerRegistry.removeListener(listener)
  }

  override fun sendCustomMessage(
    roomUuid: String,
    userUuid: String,
    commandId: Int,
    data: String,
    callback: NECallback<Unit>
  ) {
    performActionIfInitializedOrFail(callback) {
      launch(callback) { messageRepository.sendMessage(roomUuid, userUuid, commandId, data) }
    }
  }

  companion object {
    const val TAG = "MessageChannelService"
  }
}
