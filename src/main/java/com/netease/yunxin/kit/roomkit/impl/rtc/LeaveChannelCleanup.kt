/*
 * Clears the local member's audio, video and screen-share flags, then leaves the RTC channel and
 * logs the value leaveChannel returned.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class LeaveChannelCleanup(private val rtcController: RtcControllerImpl) : () -> Unit {
    override fun invoke() {
        // The flags are reset before leaveChannel runs, so they read off even when leaving returns
        // a failure code.
        rtcController.roomData.localMember.audioOn = false
        rtcController.roomData.localMember.videoOn = false
        rtcController.roomData.localMember.isSharingScreen = false
        RoomLog.i(
            "RtcControllerImpl", "leaveRtcChannel: result=${rtcController.rtcRepository.leaveChannel()}"
        )
    }
}
