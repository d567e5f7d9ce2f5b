/*
 * Turns a live state change into a listener callback, firing only when the state differs between
 * the old and new values.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveStateChange

internal class RoomLiveStateNotification(private val evt: RoomInfoChangeEvent) :
  (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    if ((evt as RoomLiveStateChange).oldValue?.state != evt.newValue?.state) {
      // A missing new state is reported as INIT, so a non-null old state changing to null still
      // fires.
      listener.onRoomLiveStateChanged(evt.newValue?.state ?: NERoomLiveState.INIT)
    }
  }
}
