/*
 * Declares the room operations: creating, joining, snapshotting, fetching templates and ending
 * rooms, plus editing room properties, member info, roles, member streams and member properties.
 * Each operation is a suspend function that returns an NEResult, so callers await it inside a
 * coroutine and check the result. Separately, roomEvents exposes a Flow of RoomEvent values that
 * collectors observe apart from any single request. The null defaults for associatedUuid, name and
 * role live on the interface, because Kotlin forbids overriding functions from redeclaring default
 * values.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import kotlinx.coroutines.flow.Flow

/**
 * Room仓库接口
 */
interface RoomRepository : RetrofitRepository<RetrofitRoomService> {
    /**
     * Because this getter has a body on the interface, implementers inherit
     * RetrofitRoomService::class.java without overriding it, and it matches the type argument
     * given to RetrofitRepository.
     */
    override val serviceType: Class<RetrofitRoomService>
        get() = RetrofitRoomService::class.java

    /**
     * 房间事件流
     */
    val roomEvents: Flow<RoomEvent>

    /**
     * 创建房间
     *
     * @param params 请求参数
     * @param options 请求选项
     */
    suspend fun createRoom(
        params: NECreateRoomParams,
        options: NECreateRoomOptions
    ): NEResult<CreateRoomResult>

    /**
     * 加入房间
     *
     * @param params 请求参数
     * @param options 请求选项
     */
    suspend fun joinRoom(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult>

    /**
     * 获取房间快照
     */
    suspend fun fetchRoomSnapshot(roomUuid: String): NEResult<RoomSnapshotResult>

    /**
     * 获取房间模板
     */
    suspend fun fetchRoomTemplate(roomId: String): NEResult<RoomTemplateResult>

    /**
     * 结束房间
     */
    suspend fun endRoom(roomUuid: String): NEResult<Unit>

    /**
     * 修改房间属性
     */
    suspend fun updateRoomProperty(
        roomUuid: String,
        key: String,
        value: Map<String, Any>,
        associatedUuid: String? = null
    ): NEResult<Unit>

    /**
     * 删除房间属性
     */
    suspend fun deleteRoomProperty(
        roomUuid: String, key: String
    ): NEResult<Unit>

    /**
     * 修改成员信息
     */
    suspend fun changeMemberInfo(
        roomUuid: String, userUuid: String, name: String? = null, role: String? = null
    ): NEResult<Unit>

    /**
     * 移除成员
     */
    suspend fun deleteMember(roomUuid: String, userUuid: String): NEResult<Unit>

    /**
     * 转移角色
     */
    suspend fun handOverMyRole(roomUuid: String, userUuid: String): NEResult<Unit>

    /**
     * 修改成员媒体属性
     */
    suspend fun updateMemberStream(
        roomUuid: String, userUuid: String, streamType: String, value: Map<String,Any>
    ): NEResult<Unit>

    /**
     * 移除成员媒体属性
     */
    suspend fun deleteMemberStream(
        roomUuid: String, userUuid: String, streamType: String
    ): NEResult<Unit>

    /**
     * 修改属性
     */
    suspend fun updateMemberProperty(
        roomUuid: String, userUuid: String, key: String, value: Map<String,Any>
    ): NEResult<Unit>

    /**
     * 移除属性
     */
    suspend fun deleteMemberProperty(
        roomUuid: String, userUuid: String, key: String
    ): NEResult<Unit>
}
