/*
 * Reports a stored reason code to a listener through onRtcChannelError, the same callback that
 * ErrorNotifier uses.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener

internal class DisconnectNotifier(private val reason: Int) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        notifyListeners.onRtcChannelError(reason)
    }
}
