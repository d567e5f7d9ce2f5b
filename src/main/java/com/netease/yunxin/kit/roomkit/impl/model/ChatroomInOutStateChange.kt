/*
 * Member event for a change in chatroom presence, where isJoined mirrors the new value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class ChatroomInOutStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : MemberPropertyChangeEvent() {
  val isJoined = newValue
}
