/*
 * Implements the live-stream operations by forwarding each call, with appKey added in front of the
 * caller's arguments, to remote and returning its NEResult as is. The class keeps no state, so the
 * three methods need no particular call order.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveRequest
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 直播接口实现
 *
 */
internal class LiveRepositoryImpl : LiveRepository {

    override suspend fun startLive(
        roomUuid: String,
        request: RoomLiveRequest,
    ): NEResult<RoomLiveInfo> {
        // withContext runs the remote call on the IO dispatcher, so a caller on the main thread is
        // not blocked and simply resumes with the result.
        return withContext(Dispatchers.IO) {
            remote.startLive(appKey, roomUuid, request)
        }
    }

    override suspend fun stopLive(roomUuid: String): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            remote.stopLive(appKey, roomUuid)
        }
    }

    override suspend fun updateLive(
        roomUuid: String,
        request: RoomLiveRequest,
    ): NEResult<RoomLiveInfo> {
        return withContext(Dispatchers.IO) {
            remote.updateLive(appKey, roomUuid, request)
        }
    }
}
