package com.netease.yunxin.kit.roomkit.api.service

/**
 * 预览房间的额外选项。
 */
class NEPreviewRoomOptions
