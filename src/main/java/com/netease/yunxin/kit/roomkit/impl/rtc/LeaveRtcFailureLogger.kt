package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * A stateless singleton that only logs a failed leave of the RTC channel with its code and
 * message.
 */
internal object LeaveRtcFailureLogger : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        RoomLog.e("RtcControllerImpl", "leaveRtcChannel failed code:$code,msg:$msg")
    }
}
