/*
 * A result callback that only logs the outcome of muting the local audio; the data value is
 * ignored.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class MuteAudioResultCallback : NECallback<Unit?> {
    override fun onResult(code: Int, message: String?, data: Unit?) {
        RoomLog.i("RtcControllerImpl", "handleStreamsPermission muteMyAudio code:$code,message:$message")
    }
}
