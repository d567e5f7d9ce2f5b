/*
 * Supplies the RTC repository as a no-argument function: each call returns whatever
 * RepositoryCenter.ofRepo yields for the RtcRepository class.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository

/** RTC 仓库创建器 */
internal object RtcRepositoryProvider : () -> RtcRepository {
  override fun invoke(): RtcRepository {
    return RepositoryCenter.ofRepo(RtcRepository::class.java)
  }
}
