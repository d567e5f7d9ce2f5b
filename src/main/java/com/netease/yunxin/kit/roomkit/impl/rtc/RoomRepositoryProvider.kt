/*
 * Supplies the room repository as a no-argument function: each call returns whatever
 * RepositoryCenter.ofRepo yields for the RoomRepository class.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository

/** 房间仓库创建器 */
internal object RoomRepositoryProvider : () -> RoomRepository {
  override fun invoke(): RoomRepository {
    return RepositoryCenter.ofRepo(RoomRepository::class.java)
  }
}
