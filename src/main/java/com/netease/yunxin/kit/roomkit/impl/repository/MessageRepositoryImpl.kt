/*
 * Sends a peer-to-peer command by wrapping commandId and data in a P2PMessageRequest and passing
 * it with appKey, room and user IDs to remote on the IO dispatcher.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 消息接口实现
 *
 */
internal class MessageRepositoryImpl : MessageRepository {

    override suspend fun sendMessage(
        roomUuid: String,
        userUuid: String,
        commandId: Int,
        data: String,
    ): NEResult<Unit> {
        return withContext(Dispatchers.IO) {
            remote.sendMessage(
                appKey,
                roomUuid,
                userUuid,
                P2PMessageRequest(commandId, data)
            )
        }
    }
}
