/*
 * Converts a server live-stream record into the public NERoomLiveInfo, and uses the room's data to
 * turn the inserted RTC uids into member user ids.
 */
package com.netease.yunxin.kit.roomkit.impl.live

import com.netease.yunxin.kit.roomkit.api.NERoomLiveInfo
import com.netease.yunxin.kit.roomkit.api.NERoomLiveLayout
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.impl.model.RoomData

/**
 * A missing layout becomes NONE, a null state becomes INVALID and a null uid list becomes an empty
 * list; uids are looked up in rtcId2members by their string form.
 */
internal fun RoomLiveInfo.mapLiveInfo(roomData: RoomData) =
  NERoomLiveInfo(
    liveRecordId = this.taskId,
    liveUrl = this.pushUrl,
    chatRoomId = this.chatRoomId,
    pullHttpUrl = this.pullHttpUrl,
    pullRtmpUrl = this.pullRtmpUrl,
    pullRtsUrl = this.pullRtsUrl,
    pullHlsUrl = this.pullHlsUrl,
    liveTitle = this.title,
    liveWeMediaLayout = this.liveLayout ?: NERoomLiveLayout.NONE,
    password = this.password,
    // RTC uids that have no known member are skipped
    insertMembers = this.liveAVRoomUids?.mapNotNull { roomData.rtcId2members[it.toString()]?.userUuid
    } ?: emptyList(),
    liveWeMediaState = state.takeIf { it != null } ?: NERoomLiveState.INVALID,
    extensionConfig = extensionConfig)
