/*
 * Pairs an enabled flag with a reason code and passes both to a listener's virtual-background
 * callback.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener

internal class VirtualBackgroundNotifier(
    private val enabled: Boolean,
    private val reason: Int
) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        notifyListeners.onRtcVirtualBackgroundSourceEnabled(enabled, reason)
    }
}
