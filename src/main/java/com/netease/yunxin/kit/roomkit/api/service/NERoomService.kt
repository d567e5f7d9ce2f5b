package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomContext

/**
 * NERoom 中的核心 Service，可以用它来创建、预览、加入房间。
 */
interface NERoomService : NEBaseService {
    /**
     * 创建房间。
     *
     * @param params 创建房间的参数，详见 [NECreateRoomParams]。
     * @param options 创建房间的选项，详见 [NECreateRoomOptions]。
     * @param callback 创建房间的结果回调。
     */
    fun createRoom(
        params: NECreateRoomParams,
        options: NECreateRoomOptions,
        callback: NECallback<Unit>
    )

    /**
     * 预览房间。
     *
     * @param params 预览房间的参数，详见 [NEPreviewRoomParams]。
     * @param options 预览房间的选项，详见 [NEPreviewRoomOptions]。
     * @param callback 预览房间的结果回调。
     */
    fun previewRoom(
        params: NEPreviewRoomParams,
        options: NEPreviewRoomOptions,
        callback: NECallback<NEPreviewRoomContext>
    )

    /**
     * 加入房间。
     *
     * @param params 加入房间的参数，详见 [NEJoinRoomParams]。
     * @param options 加入房间的选项，详见 [NEJoinRoomOptions]。
     * @param callback 加入房间的结果回调。
     */
    fun joinRoom(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions,
        callback: NECallback<NERoomContext>
    )

    /**
     * 获取房间中的上下文。
     *
     * @param roomUuid 房间的唯一id。
     * @return 如果已经加入此room，会返回对应的 RoomContext，否则返回 null。
     */
    fun getRoomContext(roomUuid: String): NERoomContext?

    /**
     * 获取预览房间内的上下文。
     *
     * @return 如果已经预览此room，会返回对应的 PreviewRoomContext，否则返回 null。
     */
    fun getPreviewRoomContext(): NEPreviewRoomContext?
}
