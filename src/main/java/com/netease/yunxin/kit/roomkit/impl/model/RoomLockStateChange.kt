/*
 * Reports a room's lock flag changing; isLock copies newValue when constructed.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/**
 * Room lock state change
 */
internal class RoomLockStateChange(
    override val source: RoomData,
    override val oldValue: Boolean,
    override val newValue: Boolean
) : RoomInfoChangeEvent() {
    val isLock = newValue
}
