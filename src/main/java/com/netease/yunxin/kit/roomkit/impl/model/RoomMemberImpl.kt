/*
 * Property map aliases, plus a conversion turning a key-to-value entry into a holder with key,
 * value and time.
 */
package com.netease.yunxin.kit.roomkit.impl.model

typealias PropertyHolderMap = Map<String, NERoomPropertyHolder>

typealias PropertyValueMap = Map<String, NERoomPropertyValue>

internal fun Map.Entry<String, NERoomPropertyValue>.toPropertyHolder(): NERoomPropertyHolder {
  return NERoomPropertyHolder(key, value.value, value.time)
}
