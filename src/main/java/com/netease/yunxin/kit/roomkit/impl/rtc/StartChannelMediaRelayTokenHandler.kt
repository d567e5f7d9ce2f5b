/*
 * Runs once an RTC token is available and uses it to relay the room's media. The token, the
 * controller's roomUuid and its rtcUid as a Long make up the relay configuration. A start result
 * of 0 is reported as success. Result 30110 leads to an update of the running relay with the same
 * configuration. Any other result is reported as an error, and every outcome reaches the optional
 * callback through CallbackExt.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class StartChannelMediaRelayTokenHandler(
  private val rtcController: RtcControllerImpl,
  private val callback: NECallback<Unit>?
) : (String) -> Unit {
  override fun invoke(rtcToken: String) {
    // The !! throws if rtcUid is still null when the token arrives.
    val ret = rtcController.rtcRepository.startChannelMediaRelay(
      rtcController.ChannelMediaRelayConfiguration(
        rtcToken, rtcController.roomUuid, rtcController.rtcUid!!.toLong()
      )
    )
    if (ret == 0) {
      RoomLog.i("RtcControllerImpl", "startChannelMediaRelay success")
      callback?.let { CallbackExt.successWith(it, Unit) }
    } else if (ret == 30110) {
      // relay already running: fall back to updating it
      RoomLog.i("RtcControllerImpl", "startChannelMediaRelay failed now go to updateChannelMediaRelay")
      // The configuration is rebuilt from the same token, room and uid as the start attempt.
      val updateRet = rtcController.rtcRepository.updateChannelMediaRelay(
        rtcController.ChannelMediaRelayConfiguration(
          rtcToken, rtcController.roomUuid, rtcController.rtcUid!!.toLong()
        )
      )
      if (updateRet == 0) {
        RoomLog.i("RtcControllerImpl", "updateChannelMediaRelay success")
        callback?.let { CallbackExt.successWith(it, Unit) }
      } else {
        RoomLog.e("RtcControllerImpl", "updateChannelMediaRelay failed,result=$updateRet")
        // Here the callback gets the start code, 30110, while updateRet only appears in the log.
        callback?.let {
          CallbackExt.onResult(
            it,
            ret,
            "startChannelMediaRelay and updateChannelMediaRelay failed,code:$ret"
          )
        }
      }
    } else {
      RoomLog.e("RtcControllerImpl", "startChannelMediaRelay failed,result=$ret")
      callback?.let { CallbackExt.onResult(it, ret, "startChannelMediaRelay failed,code:$ret") }
    }
  }
}
