/*
 * Turns a room-properties JSON object into RoomProperties by pulling out seven known keys as typed
 * models, then keeping the remaining entries as custom string properties. The incoming JsonObject
 * is mutated by the removals. Input that is null or not an object yields a default RoomProperties.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomProperty
import com.netease.yunxin.kit.roomkit.impl.model.NERoomPropertyValue
import com.netease.yunxin.kit.roomkit.impl.model.RecordProperty
import com.netease.yunxin.kit.roomkit.impl.model.RoomProperties
import com.netease.yunxin.kit.roomkit.impl.model.RtcProperty
import com.netease.yunxin.kit.roomkit.impl.model.SipCidProperty
import com.netease.yunxin.kit.roomkit.impl.model.WhiteboardProperty
import com.netease.yunxin.kit.roomkit.impl.model.WhiteboardSharingUuidProperty
import java.lang.reflect.Type

object RoomPropertiesDeserializer : JsonDeserializer<RoomProperties> {
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext
  ): RoomProperties {
    return if (json != null && json.isJsonObject) {
      val obj = json.asJsonObject

      // Known properties are removed so that only custom entries remain below
      val chatroom = obj.remove("chatRoom")?.let {
        // A known key whose content fails to deserialize becomes null instead of failing the whole
        // parse.
        kotlin.runCatching {
          context.deserialize<ChatroomProperty>(it, ChatroomProperty::class.java)
        }.getOrNull()
      }

      val whiteboard = obj.remove("whiteboard")?.let {
        kotlin.runCatching {
          context.deserialize<WhiteboardProperty>(it, WhiteboardProperty::class.java)
        }.getOrNull()
      }

      val live = obj.remove("live")?.let {
        kotlin.runCatching {
          context.deserialize<RoomLiveInfo>(it, RoomLiveInfo::class.java)
        }.getOrNull()
      }

      val rtc = obj.remove("rtc")?.let {
        kotlin.runCatching {
          context.deserialize<RtcProperty>(it, RtcProperty::class.java)
        }.getOrNull()
      }

      val record = obj.remove("record")?.let {
        kotlin.runCatching {
          context.deserialize<RecordProperty>(it, RecordProperty::class.java)
        }.getOrNull()
      }

      val wbSharingUuid = obj.remove("wbSharingUuid")?.let {
        kotlin.runCatching {
          context.deserialize<WhiteboardSharingUuidProperty>(
            it,
            WhiteboardSharingUuidProperty::class.java
          )
        }.getOrNull()
      }

      // The JSON key is "sip", but its value fills the sipCid field.
      val sipCid = obj.remove("sip")?.let {
        kotlin.runCatching {
          context.deserialize<SipCidProperty>(it, SipCidProperty::class.java)
        }.getOrNull()
      }

      val custom = buildMap<String, NERoomPropertyValue> {
        for ((k, v) in obj.entrySet()) {
          // A leftover entry is kept only if it is an object whose "value" member is a primitive.
          // For example, {"a":{"value":3,"time":7}} becomes value "3" with time 7, while {"b":"x"}
          // or {"c":{"value":{}}} is dropped.
          val value = (if (v.isJsonObject) v.asJsonObject["value"] else null)
          if (value is JsonPrimitive) {
            // A missing "time" member gives time 0.
            val time = v.asJsonObject["time"]
            put(
              k,
              NERoomPropertyValue(
                value = value.asString,
                time = time?.asLong ?: 0L
              )
            )
          }
        }
      }

      RoomProperties(
        chatRoom = chatroom,
        whiteboard = whiteboard,
        live = live,
        rtc = rtc,
        record = record,
        wbSharingUuid = wbSharingUuid,
        custom = custom,
        sipCid = sipCid
      )
    } else {
      // Null, array, or primitive input all map to the no-argument RoomProperties.
      RoomProperties()
    }
  }
}
