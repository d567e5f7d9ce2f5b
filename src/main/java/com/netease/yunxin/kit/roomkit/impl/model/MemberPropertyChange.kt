/*
 * Models one member's property-map change as an event, holding the member, the old and new maps,
 * and their diff; toString shows the member's uuid, name and diff.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.utils.MapChangeDetail

class MemberPropertyChange(
    override val source: RoomMemberImpl,
    override val oldValue: Map<String, NERoomPropertyHolder>,
    override val newValue: Map<String, NERoomPropertyHolder>,
    val detail: MapChangeDetail<String, NERoomPropertyHolder>
) : MemberPropertyChangeEvent() {
    override fun toString(): String {
        return "${MemberPropertyChange::class.java.simpleName}(${source.userUuid}, ${source.name}, $detail)"
    }
}
