/*
 * Wraps one audio output device and, when invoked with a listener, tells that listener the RTC
 * audio output moved to that device.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice

internal class AudioDeviceChangedNotifier(private val device: NEAudioOutputDevice) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        notifyListeners.onRtcAudioOutputDeviceChanged(
            device
        )
    }
}
