package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 房间名字修改
 */
internal class RoomNameChange(
    override val source: RoomData,
    override val oldValue: String,
    override val newValue: String
) : RoomInfoChangeEvent()
