/*
 * Wraps a downstream collector and forwards only values whose room UUID matches the context's
 * current room, dropping the rest.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RoomEventFilterCollector<T>(
  private val downstream: FlowCollector<T>,
  private val roomContext: RoomContextImpl
) : FlowCollector<T> {
  /**
   * Every value is cast to RoomEvent, so T must be a room event type or the cast throws.
   */
  override suspend fun emit(value: T) {
    //仅当事件属于当前房间时，才透传通知给接收者
    if ((value as RoomEvent).roomUuid == roomContext.roomUuid) {
      downstream.emit(value)
    }
  }
}
