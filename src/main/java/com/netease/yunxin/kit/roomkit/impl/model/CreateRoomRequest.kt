/*
 * Request body for creating a room; password and config have defaults, but properties must be
 * given.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class CreateRoomRequest(
    val configId: Int,
    val roomName: String,
    val password: String? = null,
    val config: CreateRoomRequestConfig = CreateRoomRequestConfig(),
    val properties: Map<String, @JvmSuppressWildcards Any>
)
