/*
 * Event for a member entering or leaving the RTC channel.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 成员 RTC 频道进出状态变化事件
 */
internal class RtcInOutStateChange(
    override val source: RoomMemberImpl,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : MemberPropertyChangeEvent() {

    /**
     * True when the new state is joined.
     */
    val isJoined: Boolean
        get() = newValue
}
