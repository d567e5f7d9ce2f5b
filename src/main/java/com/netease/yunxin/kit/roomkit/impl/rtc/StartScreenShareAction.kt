/*
 * Starts screen capture through the RTC repository, using the given screen config, projection
 * result Intent and MediaProjection callback. Its first log line reports that the video sub-stream
 * was added. A capture result of 0 is reported to the optional callback as success. Any other
 * result goes to the callback with its code, and then stopScreenCapture is called.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class StartScreenShareAction(
  private val rtcController: RtcControllerImpl,
  private val neRtcScreenConfig: NERtcScreenConfig?,
  private val screenShareResultData: Intent?,
  private val mediaProjectionCallback: MediaProjection.Callback?,
  private val callback: NECallback<Unit>?
) : () -> Unit {
  override fun invoke() {
    RoomLog.i("RtcControllerImpl", "add video sub stream success")
    val result = rtcController.rtcRepository.startScreenCapture(
      neRtcScreenConfig, screenShareResultData, mediaProjectionCallback
    )
    RoomLog.i("RtcControllerImpl", "startScreenCaptureInner: result=$result")

    if (result == 0) {
      callback?.let { CallbackExt.successWith(it, Unit) }
    } else {
      callback?.let { CallbackExt.onResult(it, result, "engine start screen share error") }
      // Capture is stopped only after the callback has been told of the failure.
      rtcController.rtcRepository.stopScreenCapture()
    }
  }
}
