/*
 * Handles a failed attempt to add the video sub-stream for a screen share by logging the code and
 * message. It forwards the code to the optional callback, and unlike the relay error handler it is
 * public rather than internal.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

class StartScreenShareErrorHandler(private val callback: NECallback<Unit>?) : (Int, String?) -> Unit {
  override fun invoke(code: Int, msg: String?) {
    RoomLog.e("RtcControllerImpl", "add video sub stream error: code=$code, msg=$msg")
    callback?.let {
      // The message passed on is rebuilt to embed both the code and the original message.
      CallbackExt.onResult(
        it,
        code,
        "add video sub stream error: code=$code, msg=$msg"
      )
    }
  }
}
