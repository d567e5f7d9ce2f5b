/*
 * Forwards a ready-made list of member volumes and a total volume to a listener unchanged; nothing
 * here computes the total from the list.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo

internal class RemoteVolumeNotifier(
    private val memberVolumeInfoList: List<NEMemberVolumeInfo>,
    private val totalVolume: Int
) : (NERoomListener) -> Unit {
    override fun invoke(notifyListeners: NERoomListener) {
        notifyListeners.onRtcAudioVolumeIndication(
            memberVolumeInfoList, totalVolume
        )
    }
}
