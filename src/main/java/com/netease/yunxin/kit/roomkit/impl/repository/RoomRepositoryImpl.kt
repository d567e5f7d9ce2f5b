/*
 * Wraps the room backend's operations as suspend functions and exposes room events as a shared
 * flow. Each operation switches to Dispatchers.IO and forwards `appKey`, the room and user
 * identifiers and any request body to `remote`, returning its NEResult unchanged. Create and join
 * first build request models, wrapping every initial property value in a {"value": ...} map. Room
 * events come from a single lazily built flow: IMRepository pass-through data is parsed by
 * RoomEventFactory, logged, buffered with the oldest entries dropped, and shared in
 * CoroutineRunner.globalScope only while it has subscribers.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.ChangeMemberInfoRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomRequestConfig
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventFactory
import com.netease.yunxin.kit.roomkit.impl.model.RoomResources
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * 房间功能数据仓库类，用于处理房间相关的业务逻辑
 */
internal class RoomRepositoryImpl : RoomRepository {

    /**
     * Holds the log tag used by every RoomLog call in this class.
     */
    companion object {
        private const val TAG = "RoomRepository"
    }

    /**
     * 房间事件流，用于接收房间相关的事件通知
     */
    private val _roomEventFlow: Flow<RoomEvent> by lazy {
        // The producer block runs each time sharing starts, not when the lazy value is built. With
        // SharingStarted.WhileSubscribed() it starts on the first subscriber and is cancelled when
        // the last one leaves, which runs awaitClose. The next subscriber then registers again.
        // shareIn keeps no replay, so a late subscriber never sees earlier events.
        callbackFlow<RoomEvent> {
            // The repository is looked up inside the producer, so each restart of sharing gets it
            // from RepositoryCenter again.
            val imRepository = RepositoryCenter.ofRepo(IMRepository::class.java)
            // The callback is not a suspend context, so events are pushed with trySend. The same
            // observer is cleared by passing null in awaitClose below.
            imRepository.observePassThroughData {
                // Logs every raw payload, including those that do not parse into an event.
                RoomLog.i(TAG, "receive pass through data: $it")
                // Payloads for which parseEvent returns null are skipped. If trySend fails because
                // the channel is full or closed, the failure is only logged and that event is
                // lost.
                RoomEventFactory.parseEvent(it)?.let { event ->
                    trySend(event).onFailure { throwable ->
                        RoomLog.i(TAG, "send room event fail: ${throwable?.message}")
                    }
                }
            }

            // callbackFlow requires awaitClose. Without it the producer block would return at once
            // and the flow would fail instead of staying open while collected.
            awaitClose {
                // Clears the observer so pass-through data stops reaching a cancelled flow.
                imRepository.observePassThroughData(null)
            }
        }.onEach {
            // Logs after parsing, so only successfully parsed events show up here. The buffer that
            // follows drops the oldest events when a slow collector falls behind, rather than
            // suspending the upstream.
            RoomLog.i(TAG, "receive room event: ${it.javaClass.simpleName}")
        }.buffer(
            capacity = Channel.BUFFERED,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ).shareIn(
            scope = CoroutineRunner.globalScope,
            started = SharingStarted.WhileSubscribed()
        )
    }

    /**
     * 修改成员信息
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @param name 新成员名称
     * @param role 新成员角色
     * @return 修改成员信息结果
     */
    override suspend fun changeMemberInfo(
        roomUuid: String,
        userUuid: String,
        name: String?,
        role: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // Both name and role may be null. They are placed into ChangeMemberInfoRequest unchanged,
        // and this method adds no check that at least one is set.
        remote.changeMemberInfo(
            appKey,
            roomUuid,
            userUuid,
            ChangeMemberInfoRequest(
                name = name,
                role = role
            )
        )
    }

    /**
     * 创建房间
     * @param params 创建房间参数
     * @param options 创建房间可选参数
     * @return 创建房间结果
     */
    override suspend fun createRoom(
        params: NECreateRoomParams,
        options: NECreateRoomOptions
    ): NEResult<CreateRoomResult> = withContext(Dispatchers.IO) {
        // The RoomResources flags are passed by position, so their order (record, live, rtc,
        // chatroom, whiteboard) must match that constructor. Each initial property value is
        // wrapped as a map, so {"theme": "dark"} becomes {"theme": {"value": "dark"}}. Empty
        // initialProperties gives an empty properties map.
        remote.createRoom(
            appKey,
            params.roomUuid,
            CreateRoomRequest(
                template = params.templateId,
                roomName = params.roomName,
                password = params.password,
                config = CreateRoomRequestConfig(
                    roomResources = RoomResources(
                        options.enableRecord,
                        options.enableLive,
                        options.enableRtc,
                        options.enableChatroom,
                        options.enableWhiteboard
                    )
                ),
                properties = params.initialProperties.mapValues { (_, value) ->
                    mapOf("value" to value)
                }
            )
        )
    }

    /**
     * 移除成员
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @return 移除成员结果
     */
    override suspend fun deleteMember(
        roomUuid: String,
        userUuid: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // Forwards the two identifiers unchanged and builds no request body.
        remote.deleteMember(appKey, roomUuid, userUuid)
    }

    /**
     * 删除成员属性
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @param key 属性键
     * @return 删除成员属性结果
     */
    override suspend fun deleteMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // Only the single property named by key is passed; no other properties of the member are
        // sent.
        remote.deleteMemberProperty(appKey, roomUuid, userUuid, key)
    }

    /**
     * 删除成员流
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @param streamType 流类型
     * @return 删除成员流结果
     */
    override suspend fun deleteMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // streamType is forwarded as a plain string and is not checked here.
        remote.deleteMemberStream(appKey, roomUuid, userUuid, streamType)
    }

    /**
     * 删除房间属性
     * @param roomUuid 房间uuid
     * @param key 属性键
     * @return 删除房间属性结果
     */
    override suspend fun deleteRoomProperty(
        roomUuid: String,
        key: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // Counterpart of updateRoomProperty; it sends only the key and no value.
        remote.deleteRoomProperty(appKey, roomUuid, key)
    }

    /**
     * 结束房间
     * @param roomUuid 房间uuid
     * @return 结束房间结果
     */
    override suspend fun endRoom(roomUuid: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            // Returns the remote result directly; this class does no cleanup of its own after the
            // call.
            remote.endRoom(appKey, roomUuid)
        }

    /**
     * 获取房间快照
     * @param roomUuid 房间uuid
     * @return 获取房间快照结果
     */
    override suspend fun fetchRoomSnapshot(roomUuid: String): NEResult<RoomSnapshotResult> =
        withContext(Dispatchers.IO) {
            // Returns the snapshot result as received, with no caching in this class.
            remote.fetchRoomSnapshot(
                appKey,
                roomUuid
            )
        }

    /**
     * 获取房间模板
     * @param roomId 房间id
     * @return 获取房间模板结果
     */
    override suspend fun fetchRoomTemplate(roomId: String): NEResult<RoomTemplateResult> =
        withContext(Dispatchers.IO) {
            // The parameter is named roomId but is passed in the same position that other calls
            // use for roomUuid.
            remote.fetchRoomTemplate(appKey, roomId)
        }

    /**
     * 观察房间事件
     * @return 房间事件流
     */
    override val roomEvents: Flow<RoomEvent>
        get() = _roomEventFlow

    /**
     * 交接出房间角色
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @return 交接出房间角色结果
     */
    override suspend fun handOverMyRole(roomUuid: String, userUuid: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            // userUuid is forwarded unchanged to the remote hand-over call.
            remote.handOverMyRole(appKey, roomUuid, userUuid)
        }

    /**
     * 加入房间
     * @param params 加入房间参数
     * @param options 加入房间可选参数
     * @return 加入房间结果
     */
    override suspend fun joinRoom(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult> = withContext(Dispatchers.IO) {
        // Properties are wrapped the same way as in createRoom, so {"level": "1"} is sent as
        // {"level": {"value": "1"}}. config is always sent as an empty map.
        remote.joinRoom(
            appKey,
            params.roomUuid,
            JoinRoomRequest(
                userName = params.userName,
                role = params.role,
                password = params.password,
                properties = params.initialProperties.mapValues { (_, value) ->
                    mapOf("value" to value)
                },
                config = emptyMap()
            )
        )
    }

    /**
     * 更新成员属性
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @param key 属性键
     * @param value 属性值
     * @return 更新成员属性结果
     */
    override suspend fun updateMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String,
        value: Map<String, Any>
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // Unlike create and join, value is sent as given, without the {"value": ...} wrapping, so
        // the caller must supply the full map shape.
        remote.updateMemberProperty(appKey, roomUuid, userUuid, key, value)
    }

    /**
     * 更新成员流
     * @param roomUuid 房间uuid
     * @param userUuid 用户uuid
     * @param streamType 流类型
     * @param value 流属性
     * @return 更新成员流结果
     */
    override suspend fun updateMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String,
        value: Map<String, Any>
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // The stream attribute map is forwarded unchanged under the given streamType.
        remote.updateMemberStream(appKey, roomUuid, userUuid, streamType, value)
    }

    /**
     * 更新房间属性
     * @param roomUuid 房间uuid
     * @param key 属性键
     * @param value 房间属性
     * @param associatedUuid 关联uuid
     * @return 更新房间属性结果
     */
    override suspend fun updateRoomProperty(
        roomUuid: String,
        key: String,
        value: Map<String, Any>,
        associatedUuid: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // associatedUuid may be null and is forwarded as is, together with the unwrapped value
        // map.
        remote.updateRoomProperty(appKey, roomUuid, key, value, associatedUuid)
    }
}
