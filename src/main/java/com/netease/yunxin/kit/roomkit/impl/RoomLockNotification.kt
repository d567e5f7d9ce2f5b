/*
 * Delivers a room lock change to a listener as a single boolean through onRoomLockStateChanged.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLockStateChange

internal class RoomLockNotification(
  private val evt: RoomInfoChangeEvent
) : (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    // The event must be a RoomLockStateChange, since any other type throws on this cast.
    listener.onRoomLockStateChanged((evt as RoomLockStateChange).isLock)
  }
}
