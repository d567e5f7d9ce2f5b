/*
 * Wraps a list of departed members as a callable that, given a listener, reports them through
 * onMemberLeaveRoom.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl

internal class RemoveMembersNotification(private val members: List<RoomMemberImpl>) :
  (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    listener.onMemberLeaveRoom(members)
  }
}
