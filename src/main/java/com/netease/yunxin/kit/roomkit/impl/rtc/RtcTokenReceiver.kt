/*
 * Takes an RTC token and joins the room's channel with it, after switching local audio and video
 * off. A joinChannel result of zero counts as success: the callback is stored on the controller
 * for a later join outcome and is not answered here. Any other result goes straight to the
 * callback as the error code.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class RtcTokenReceiver(
    private val rtcController: RtcControllerImpl,
    private val callback: NECallback<Unit>?
) : (String) -> Unit {
    override fun invoke(rtcToken: String) {
        rtcController.disableLocalAudio()
        rtcController.disableLocalVideo()
        // rtcUid must be set before this runs, or the non-null assertion throws.
        val result = rtcController.rtcRepository.joinChannel(
            rtcToken,
            rtcController.roomUuid,
            rtcController.rtcUid!!.toLong()
        )
        if (result == 0) {
            RoomLog.i("RtcControllerImpl", "joinRtcChannel success")
            rtcController.joinRtcChannelCallback = callback
        } else {
            RoomLog.e("RtcControllerImpl", "joinRtcChannel failed,result=$result")
            callback?.let {
                CallbackExt.onResult(
                    it, result, "joinRtcChannel failed,code:$result"
                )
            }
        }
    }
}
