/*
 * Base of room info change events whose source is RoomData; toString shows the subclass name, room
 * uuid, room name and old -> new value.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeEvent

/**
 * Room info change event
 */
internal sealed class RoomInfoChangeEvent : PropertyChangeEvent {
    abstract override val source: RoomData

    override fun toString(): String {
        return "${this::class.java.simpleName}(${source.roomUuid}, ${source.roomName}, $oldValue -> $newValue)"
    }
}
