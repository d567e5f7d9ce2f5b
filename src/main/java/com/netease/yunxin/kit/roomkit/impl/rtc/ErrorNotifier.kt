/*
 * Holds an RTC error code and forwards it unchanged to each listener it is invoked on.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener

internal class ErrorNotifier(private val code: Int) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        notifyListeners.onRtcChannelError(code)
    }
}
