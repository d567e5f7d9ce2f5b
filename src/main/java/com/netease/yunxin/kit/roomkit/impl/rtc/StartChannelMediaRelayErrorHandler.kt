/*
 * Handles a failed attempt to start a channel media relay by logging the code and message under
 * the RtcControllerImpl tag. It then passes both, unchanged, to the caller's optional callback.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class StartChannelMediaRelayErrorHandler(private val callback: NECallback<Unit>?) :
  (Int, String?) -> Unit {
  override fun invoke(code: Int, msg: String?) {
    RoomLog.e("RtcControllerImpl", "startChannelMediaRelay failed, code:$code,msg:$msg")
    // With a null callback the failure is only logged.
    callback?.let { CallbackExt.onResult(it, code, msg) }
  }
}
