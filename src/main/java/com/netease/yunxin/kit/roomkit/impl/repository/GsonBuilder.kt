/*
 * Decodes a JSON element into T inside a Gson deserializer, returning null for null input or for
 * any exception thrown while decoding.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement

// reified 可以使 deserialize 获取到 T 具体类型
internal inline fun <reified T : Any> JsonDeserializationContext.jsonDecode(json: JsonElement?): T? {
    if (json == null) {
        return null
    }
    return runCatching {
        deserialize<T>(json, T::class.java)
    }.getOrNull()
}
