/*
 * Config for room creation, holding resources that default to RoomResources().
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class CreateRoomRequestConfig(
    val resource: RoomResources = RoomResources()
)
