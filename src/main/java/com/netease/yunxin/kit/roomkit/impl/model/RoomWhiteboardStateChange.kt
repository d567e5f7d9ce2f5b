/*
 * Event for a change of the room's whiteboard member; either side may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 房间白板状态发生变化事件
 */
internal class RoomWhiteboardStateChange(
    override val source: RoomData,
    override val oldValue: RoomMemberImpl?,
    override val newValue: RoomMemberImpl?
) : RoomInfoChangeEvent() {

    /**
     * A null side prints as "null".
     */
    override fun toString(): String {
        return "${javaClass.simpleName}(${oldValue?.toShortString()} -> ${newValue?.toShortString()})"
    }
}
