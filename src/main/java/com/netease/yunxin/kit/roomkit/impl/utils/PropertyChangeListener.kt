/*
 * Receives typed change events; the default callback does nothing, so overriding it is optional.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

interface PropertyChangeListener<Event : PropertyChangeEvent> {

  fun onPropertyChanged(evt: Event) {}
}
