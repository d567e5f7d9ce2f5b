/*
 * Keeps a set of listeners and logs each event before delivering it to every listener registered
 * when notifyPropertyChanged is called.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

abstract class PropertyChangeRegistry<Event : PropertyChangeEvent> {

  companion object {
    const val TAG = "PropertyChangeRegistry"
  }

  /**
   * Being a HashSet, it keeps one entry when the same listener is added twice, and delivery order
   * is unspecified.
   */
  private val propertyChangeListeners = HashSet<PropertyChangeListener<Event>>()

  fun addPropertyChangeListener(listener: PropertyChangeListener<Event>) {
    propertyChangeListeners.add(listener)
  }

  /**
   * Runs synchronously on the caller's thread; an exception thrown by one listener stops delivery
   * to the rest.
   */
  fun notifyPropertyChanged(evt: Event) {
    RoomLog.d(TAG, "notifyPropertyChanged,evt:$evt")
    // iterate over a snapshot so listeners may unregister themselves while being notified
    propertyChangeListeners.toList().forEach { listener ->
      listener.onPropertyChanged(evt)
    }
  }

  fun removePropertyChangeListener(listener: PropertyChangeListener<Event>) {
    propertyChangeListeners.remove(listener)
  }
}
