/*
 * Reacts to room info changes by logging each event and dispatching on its type. Whiteboard
 * changes update member state directly, while live, property and lock changes are wrapped in
 * notification objects and queued to listeners through notifyListenersDelay. Name changes and any
 * other event type produce no notification.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomLockStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomWhiteboardStateChange
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * @Description: 房间属性变化监听
 */
internal class RoomInfoPropertyChangeListener(private val roomContext: RoomContextImpl) :
  PropertyChangeListener<RoomInfoChangeEvent> {

  /**
   * Re-reads the sharing state from the context instead of taking it from the event, records that
   * state together with the operator, then sets the member's sharing flag.
   */
  private fun updateMemberWhiteboardState(
    impl: RoomContextImpl,
    member: RoomMemberImpl,
    stateOperator: String
  ) {
    val stateEnabled = impl.isMemberWhiteboardSharing(member.uuid)
    member.whiteboardShareStateOperatorRecord.set(stateEnabled, stateOperator)
    member.isSharingWhiteboard = stateEnabled
  }

  override fun onPropertyChanged(evt: RoomInfoChangeEvent) {
    RoomLog.i("RoomContext", "room info property change: $evt")
    when (evt) {
      is RoomNameChange -> {
        //房间名变化，不通知
      }
      is RoomWhiteboardStateChange -> {
        // Both the previous and the new sharing member are refreshed, so when sharing passes from
        // one member to another each side is updated; either value may be null and is then
        // skipped.
        val stateOperator = roomContext.roomData.whiteboardStateOperator
        evt.oldValue?.let {
          updateMemberWhiteboardState(roomContext, it, stateOperator)
        }
        evt.newValue?.let {
          updateMemberWhiteboardState(roomContext, it, stateOperator)
        }
      }
      is RoomLiveStateChange -> {
        //处理房间的直播中/未直播变化通知
        roomContext.notifyListenersDelay(RoomLiveStateNotification(evt))
      }
      is RoomPropertyChange -> {
        //处理房间属性变更
        roomContext.notifyListenersDelay(RoomPropertyNotification(evt))
      }
      is RoomLockStateChange -> { //处理房间锁定状态变化通知
        // The notification casts the event back to RoomLockStateChange when it runs.
        roomContext.notifyListenersDelay(RoomLockNotification(evt))
      }
      else -> Unit
    }
  }
}
