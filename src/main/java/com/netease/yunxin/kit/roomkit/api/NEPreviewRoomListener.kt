package com.netease.yunxin.kit.roomkit.api

/**
 * Listener for preview-room events; currently reports only virtual background state changes.
 */
interface NEPreviewRoomListener {
    /**
     * 当虚拟背景开启/关闭时，触发此回调;
     *
     * @param enabled 虚拟背景是否开启
     * @param reason 系统错误码 RTC_VIRTUAL_BACKGROUND_SOURCE_STATE_REASON
     */
    fun onRtcVirtualBackgroundSourceEnabled(enabled:Boolean, reason: Int)
}
