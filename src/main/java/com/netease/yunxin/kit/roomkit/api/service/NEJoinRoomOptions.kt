package com.netease.yunxin.kit.roomkit.api.service

/**
 * 加入房间的额外选项。
 */
class NEJoinRoomOptions
