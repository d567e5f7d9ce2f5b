/*
 * Property delegate that stores each assigned value and then passes the old and new values to the
 * optional listener.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class ObservableState<V>(
  initialValue: V,
  private val equality: Equality<in V> = Equality.CANONICAL,
  private val onChangeListener: ((old: V, new: V) -> Unit)? = null
) : ObservableProperty<V>(initialValue) {

  override fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
    // The supplied equality decides, so values it treats as equal produce no callback.
    if (!equality.equals(oldValue, newValue)) {
      onChangeListener?.invoke(oldValue, newValue)
    }
  }
}
