/*
 * Flow collector that hands every collected room event straight to the room context's
 * handleRoomEvents, with no filtering or transformation.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Description: 房间通知分发
 */
internal class RoomEventCollector<T>(
  private val roomContext: RoomContextImpl
) : FlowCollector<RoomEvent> {
  override suspend fun emit(value: RoomEvent) {
    roomContext.handleRoomEvents(value)
  }
}
