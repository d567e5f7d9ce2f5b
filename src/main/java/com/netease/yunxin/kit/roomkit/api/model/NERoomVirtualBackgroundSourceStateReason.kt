package com.netease.yunxin.kit.roomkit.api.model

/**
 * 用户虚拟背景状态改变错误原因
 */
object NERoomVirtualBackgroundSourceStateReason {
    /**
     * 成功
     */
    const val VBS_STATE_REASON_SUCCESS = 0

    /**
     * 图片不存在
     */
    const val VBS_STATE_REASON_IMAGE_NOT_EXIST = 1

    /**
     * 图片格式不支持
     */
    const val VBS_STATE_REASON_IMAGE_FORMAT_NOT_SUPPORTED = 2

    /**
     * 颜色格式不支持
     */
    const val VBS_STATE_REASON_COLOR_FORMAT_NOT_SUPPORTED = 3

    /**
     * 设备不支持
     */
    const val VBS_STATE_REASON_DEVICE_NOT_SUPPORTED = 4
}
