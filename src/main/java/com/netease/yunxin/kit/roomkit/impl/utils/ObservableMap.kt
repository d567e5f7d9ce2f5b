/*
 * Wraps a map-typed delegated property. On each assignment it diffs the old and new maps by key
 * into added, changed and removed entries, then calls the listener with both maps and that detail.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ObservableMap<K, V>(
  initialValue: Map<K, V>,
  private val onChangeListener: (Map<K, V>, Map<K, V>, MapChangeDetail<K, V>) -> Unit
) : ObservableProperty<Map<K, V>>(initialValue) {

  override fun afterChange(property: KProperty<*>, oldValue: Map<K, V>, newValue: Map<K, V>) {
    // Assigning the same instance again skips the diff entirely.
    if (oldValue !== newValue) {
      val added = mutableListOf<Map.Entry<K, V>>()
      val changed = mutableListOf<Map.Entry<K, V>>()
      newValue.forEach {
        if (!oldValue.containsKey(it.key)) {
          added.add(it)
        } else if (oldValue[it.key] != it.value) {
          changed.add(it)
        }
      }
      val removed = mutableListOf<Map.Entry<K, V>>()
      oldValue.forEach {
        if (!newValue.containsKey(it.key)) {
          removed.add(it)
        }
      }
      // A new map with equal contents triggers no callback.
      if (added.isNotEmpty() || changed.isNotEmpty() || removed.isNotEmpty()) {
        onChangeListener.invoke(oldValue, newValue, MapChangeDetail(added, removed, changed))
      }
    }
  }
}
