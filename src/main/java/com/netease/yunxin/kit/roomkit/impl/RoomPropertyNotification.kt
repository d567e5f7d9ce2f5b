/*
 * Splits a room property change into up to two listener callbacks: added and updated entries merge
 * into one changed map, removed entries into a deleted map.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyChange

internal class RoomPropertyNotification(private val evt: RoomInfoChangeEvent) :
  (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    // Each callback fires only when its source is non-empty, so one event may trigger one, both or
    // neither.
    if ((evt as RoomPropertyChange).detail.added.isNotEmpty() ||
      evt.detail.updated.isNotEmpty()
    ) {
      listener.onRoomPropertiesChanged(
        buildMap<String, String> {
          // Keys are each entry's name; if a name occurs in both added and updated, the value put
          // last, from updated, is kept.
          for (entry in evt.detail.added + evt.detail.updated) {
            put(entry.value.name, entry.value.value)
          }
        }
      )
    }
    if ((evt as RoomPropertyChange).detail.removed.isNotEmpty()) {
      listener.onRoomPropertiesDeleted(
        buildMap<String, String> {
          for (entry in evt.detail.removed) {
            put(entry.value.name, entry.value.value)
          }
        }
      )
    }
  }
}
