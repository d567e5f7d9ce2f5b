/*
 * Wraps the controller's enableLocalAudio call as a no-argument function value that can be passed
 * around and run later.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

internal class EnableLocalAudioAction(private val rtcController: RtcControllerImpl) : () -> Unit {
  override fun invoke() {
    rtcController.enableLocalAudio()
  }
}
