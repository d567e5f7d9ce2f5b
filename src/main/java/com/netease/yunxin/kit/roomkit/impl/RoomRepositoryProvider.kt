/*
 * Singleton supplier that returns the RoomRepository looked up from RepositoryCenter each time it
 * is invoked.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository

internal object RoomRepositoryProvider : () -> RoomRepository {

  override fun invoke(): RoomRepository {
    return RepositoryCenter.ofRepo(RoomRepository::class.java)
  }
}
