/*
 * Builds a volume report that holds only the local member and delivers it to a listener.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo

internal class LocalVolumeNotifier(
    private val rtcController: RtcControllerImpl,
    private val volume: Int
) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        // One volume fills both the member entry and the total, because the list has a single
        // entry; e.g. volume 40 gives [(localUuid, 40)] with total 40.
        notifyListeners.onRtcAudioVolumeIndication(
            listOf(
                NEMemberVolumeInfo(
                    rtcController.roomData.localMember.uuid,
                    volume
                )
            ), volume
        )
    }
}
