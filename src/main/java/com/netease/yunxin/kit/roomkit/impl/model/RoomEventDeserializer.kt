/*
 * Turns room-event JSON into a concrete RoomEvent subclass, which Gson reads through this
 * deserializer. It reads the integer "cmd" and the string "type" fields, and getRoomEventClass
 * picks a target class from them. The same JSON is then handed back to the Gson context to fill
 * that class's fields. Any failure is logged and yields null instead of an exception.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.lang.reflect.Type

/**
 * Room event deserializer
 */
internal object RoomEventDeserializer : JsonDeserializer<RoomEvent> {
  private const val TYPE_ROOM_PROPERTY_UPDATE = 10
  private const val TYPE_ROOM_PROPERTY_DELETE = 11
  private const val TYPE_MEMBER_PROPERTY_UPDATE = 20
  private const val TYPE_MEMBER_PROPERTY_DELETE = 21
  private const val TYPE_MEMBER_JOIN_ROOM = 30
  private const val TYPE_MEMBER_JOIN_RTC_CHANNEL = 32
  private const val TYPE_MEMBER_JOIN_CHATROOM = 34
  private const val TYPE_MEMBER_LEAVE_ROOM = 31
  private const val TYPE_MEMBER_LEAVE_RTC_CHANNEL = 33
  private const val TYPE_MEMBER_LEAVE_CHATROOM = 35
  private const val TYPE_MEMBER_STREAM_STATE_UPDATE = 40
  private const val TYPE_MEMBER_STREAM_STATE_DELETE = 41
  private const val TYPE_MEMBER_STREAM_STATE_RESET = 42
  private const val TYPE_ROOM_CLOSED = 51
  internal const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE = 99
  internal const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2 = 98
  private const val TYPE_MEMBER_ROLE_CHANGE = 70
  private const val TYPE_MEMBER_NAME_CHANGE = 71
  private const val TYPE_ROOM_LIVE_MESSAGE = 111

  /**
   * Inclusive range. A cmd in it that is not in the registry, such as 15000, maps to
   * CustomPassThroughEvent. Codes 98 and 99 fall outside it, so they are listed in the registry
   * instead.
   */
  val MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE = 10000..19999

  /**
   * Exact cmd-to-class table, checked before the range and type fallbacks. Both custom
   * pass-through codes, 98 and 99, share CustomPassThroughEvent.
   */
  private val registry: Map<Int, Class<out RoomEvent>> = mapOf(
      TYPE_ROOM_PROPERTY_UPDATE to RoomPropertyUpdateEvent::class.java,
      TYPE_ROOM_PROPERTY_DELETE to RoomPropertyDeleteEvent::class.java,
      TYPE_MEMBER_PROPERTY_UPDATE to MemberPropertyUpdateEvent::class.java,
      TYPE_MEMBER_PROPERTY_DELETE to MemberPropertyDeleteEvent::class.java,
      TYPE_MEMBER_JOIN_ROOM to MemberJoinRoomEvent::class.java,
      TYPE_MEMBER_JOIN_RTC_CHANNEL to MemberJoinRtcChannelEvent::class.java,
      TYPE_MEMBER_JOIN_CHATROOM to MemberJoinChatroomEvent::class.java,
      TYPE_MEMBER_LEAVE_ROOM to MemberLeaveRoomEvent::class.java,
      TYPE_MEMBER_LEAVE_RTC_CHANNEL to MemberLeaveRtcChannelEvent::class.java,
      TYPE_MEMBER_LEAVE_CHATROOM to MemberLeaveChatroomEvent::class.java,
      TYPE_MEMBER_STREAM_STATE_UPDATE to MemberStreamUpdateEvent::class.java,
      TYPE_MEMBER_STREAM_STATE_DELETE to MemberStreamDeleteEvent::class.java,
      TYPE_MEMBER_STREAM_STATE_RESET to MemberStreamResetEvent::class.java,
      TYPE_ROOM_CLOSED to RoomClosedEvent::class.java,
      TYPE_MEMBER_ROLE_CHANGE to MemberRoleChangeEvent::class.java,
      TYPE_MEMBER_NAME_CHANGE to MemberNameChangeEvent::class.java,
      TYPE_CUSTOM_PASS_THROUGH_MESSAGE to CustomPassThroughEvent::class.java,
      TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2 to CustomPassThroughEvent::class.java,
      TYPE_ROOM_LIVE_MESSAGE to RoomLiveChangeMessageEvent::class.java
  )

  /**
   * The registry wins first, then the custom-message range, then type. For example, cmd 60 with
   * type "R" gives CommonSequenceRoomEvent, and cmd 60 with any other type gives
   * NonSequenceRoomEvent.
   */
  private fun getRoomEventClass(cmd: Int, type: String): Class<out RoomEvent> {
    return when {
      registry.containsKey(cmd) -> {
        registry[cmd]!!
      }

      cmd in MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE -> {
        CustomPassThroughEvent::class.java
      }

      else -> {
        // This is an exact, case-sensitive match, so "r" falls to NonSequenceRoomEvent.
        if (type == "R") {
          CommonSequenceRoomEvent::class.java
        } else {
          NonSequenceRoomEvent::class.java
        }
      }
    }
  }

  override fun deserialize(
      json: JsonElement?,
      typeOfT: Type?,
      context: JsonDeserializationContext
  ): RoomEvent? {
    return try {
      // A null json, a missing "cmd" or a non-numeric "cmd" throws here. "type" is read before the
      // class lookup, so it is required even for registry commands.
      val cmd = json!!.asJsonObject["cmd"].asInt
      val type = json.asJsonObject["type"].asString
      context.deserialize<RoomEvent>(json, getRoomEventClass(cmd, type))
    } catch (e: Throwable) {
      RoomLog.e("RoomEventFactory", "parse event fail: ${e.message}")
      null
    }
  }
}
