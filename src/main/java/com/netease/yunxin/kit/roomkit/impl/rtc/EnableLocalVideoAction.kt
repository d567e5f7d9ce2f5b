/*
 * Wraps the controller's enableLocalVideo call as a no-argument function value that can be passed
 * around and run later.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

internal class EnableLocalVideoAction(private val rtcController: RtcControllerImpl) : () -> Unit {
  override fun invoke() {
    rtcController.enableLocalVideo()
  }
}
