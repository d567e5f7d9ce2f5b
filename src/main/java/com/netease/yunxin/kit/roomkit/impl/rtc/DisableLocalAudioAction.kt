/*
 * A no-argument action that disables local audio on the given controller.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

internal class DisableLocalAudioAction(private val rtcController: RtcControllerImpl) : () -> Unit {
    override fun invoke() {
        rtcController.disableLocalAudio()
    }
}
