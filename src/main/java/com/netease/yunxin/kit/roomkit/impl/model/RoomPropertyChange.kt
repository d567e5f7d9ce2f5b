/*
 * Event for a change in room properties, carrying the source room's old and new property maps and
 * a detail of what differs between them.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail

/**
 * 房间Property属性变化
 */
internal class RoomPropertyChange(
    override val source: RoomData,
    override val oldValue: Map<String, NERoomPropertyHolder>,
    override val newValue: Map<String, NERoomPropertyHolder>,
    val detail: MapChangeDetail<String, NERoomPropertyHolder>
) : RoomInfoChangeEvent() {

    /**
     * Prints the change detail instead of both full maps.
     */
    override fun toString(): String {
        return "${javaClass.simpleName}(${source.roomUuid}, ${source.roomName}, $detail)"
    }
}
