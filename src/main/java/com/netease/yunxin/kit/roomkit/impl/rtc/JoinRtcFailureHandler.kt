/*
 * Handles a failed RTC channel join: it logs the code and message, then passes both to the
 * caller's callback through CallbackExt.onResult.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class JoinRtcFailureHandler(private val callback: NECallback<Unit>?) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        RoomLog.e("RtcControllerImpl", "joinRtcChannel failed, code:$code,msg:$msg")
        // With a null callback the failure is only logged.
        callback?.let {
            CallbackExt.onResult(
                it, code, msg
            )
        }
    }
}
