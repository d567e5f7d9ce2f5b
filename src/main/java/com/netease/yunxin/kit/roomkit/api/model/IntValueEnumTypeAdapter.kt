/*
 * Converts enum constants to and from integer JSON codes using a fixed binding map, so Gson reads
 * and writes the code rather than the constant's name.
 */
package com.netease.yunxin.kit.roomkit.api.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class IntValueEnumTypeAdapter<T : Enum<T>>(
    private val bindings: Map<T, Int>
) : TypeAdapter<T>() {
    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val value = reader.nextInt()
        // Integers with no binding read as null, and when several constants share a code, the
        // first match in map iteration order wins.
        return bindings.entries.firstNotNullOfOrNull { if (it.value == value) it.key else null }
    }

    override fun write(writer: JsonWriter, value: T?) {
        // A constant missing from the bindings is written as JSON null, just like a null value.
        if (value == null || bindings[value] == null) {
            writer.nullValue()
        } else {
            writer.value(bindings[value])
        }
    }
}
