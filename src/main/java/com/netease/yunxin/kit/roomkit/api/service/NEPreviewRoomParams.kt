package com.netease.yunxin.kit.roomkit.api.service

/**
 * 预览房间的参数。
 */
class NEPreviewRoomParams
