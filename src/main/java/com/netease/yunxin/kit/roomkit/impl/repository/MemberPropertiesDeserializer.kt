/*
 * Gson deserializer that builds MemberProperties from a member JSON object. The "states" field
 * goes through the context as MemberStates. Each top-level entry whose value is an object holding
 * a primitive "value" becomes a NERoomPropertyValue under its key. Input that is null or not an
 * object yields an empty MemberStates.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.netease.yunxin.kit.roomkit.impl.model.MemberProperties
import com.netease.yunxin.kit.roomkit.impl.model.MemberStates
import com.netease.yunxin.kit.roomkit.impl.model.NERoomPropertyValue
import java.lang.reflect.Type

object MemberPropertiesDeserializer : JsonDeserializer<MemberProperties> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): MemberProperties {
        if (json == null || !json.isJsonObject) {
            return MemberProperties(MemberStates())
        }
        val data = json.asJsonObject
        val states = context.deserialize<MemberStates>(data["states"], MemberStates::class.java)
        // Entries that lack this shape are dropped, for example {"role":{"value":"host","time":5}}
        // gives role mapped to ("host", 5).
        val properties = data.entrySet().mapNotNull {
            val value = if (it.value.isJsonObject) it.value.asJsonObject["value"] else null
            if (value !is JsonPrimitive) {
                return@mapNotNull null
            }
            // A kept entry must also carry a numeric "time". A numeric "value" is stored as its
            // text.
            it.key to NERoomPropertyValue(
                value.asString,
                it.value.asJsonObject["time"].asLong
            )
        }.toMap()
        return MemberProperties(states, properties)
    }
}
