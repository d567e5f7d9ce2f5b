/*
 * Holds a room end reason and, when invoked with a listener, passes that reason to onRoomEnded.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomListener

internal class RoomEndedNotification(private val reason: NERoomEndReason) :
  (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    listener.onRoomEnded(reason)
  }
}
