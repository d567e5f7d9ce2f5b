/*
 * Joins and leaves an RTC channel by passing appKey and the room UUID to remote, then returns
 * remote's NEResult unchanged.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rtc 房间仓库
 */
class RtcRepositoryImpl : RtcRepository {

    /**
     * withContext suspends the caller until the remote call completes on Dispatchers.IO, which
     * keeps network work off the calling thread.
     */
    override suspend fun joinRtcChannel(roomUuid: String): NEResult<String> =
        withContext(Dispatchers.IO) {
            remote.joinRtcChannel(appKey, roomUuid)
        }

    override suspend fun leaveRtcChannel(roomUuid: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.leaveRtcChannel(appKey, roomUuid)
        }
}
