/*
 * Wraps a call to the RTC repository's stopScreenCapture as a no-argument function value.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

class StopScreenShareAction(private val rtcController: RtcControllerImpl) : () -> Unit {
  override fun invoke() {
    rtcController.rtcRepository.stopScreenCapture()
  }
}
