/*
 * Keeps a room's properties as NERoomPropertyHolder values, converting incoming
 * NERoomPropertyValue entries on construction and on each update. Every change builds a fresh map
 * and assigns it to the field delegated to ObservableMap, which was given onChangeListener, so
 * edits reach the listener only through that assignment.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableMap

internal class PropertyHolder(
    map: Map<String, NERoomPropertyValue>?,
    private val onChangeListener: (
        old: Map<String, NERoomPropertyHolder>,
        new: Map<String, NERoomPropertyHolder>,
        detail: MapChangeDetail<String, NERoomPropertyHolder>
    ) -> Unit
) {
    private var properties by
    ObservableMap(map?.mapValues { it.toPropertyHolder() } ?: emptyMap(), onChangeListener)

    val value: Map<String, NERoomPropertyHolder>
        get() = properties

    fun put(key: String, value: NERoomPropertyValue) {
        // Copying before editing leaves the previous map untouched, so the old and new maps handed
        // to the listener stay distinct.
        properties = properties.toMutableMap().apply {
            put(key, NERoomPropertyHolder(key, value.value, value.time))
        }
    }

    fun putAll(values: Map<String, NERoomPropertyValue>) {
        properties = properties.toMutableMap().apply {
            putAll(values.mapValues { it.toPropertyHolder() })
        }
    }

    fun remove(key: String) {
        properties = properties.toMutableMap().apply { remove(key) }
    }

    fun removeAll(keys: Collection<String>) {
        properties = properties.toMutableMap().apply { keys.forEach { key -> remove(key) } }
    }

    fun reset(map: Map<String, NERoomPropertyValue>?) {
        // A null map clears every property instead of keeping the current ones.
        properties = map?.mapValues { it.toPropertyHolder() } ?: emptyMap()
    }
}
