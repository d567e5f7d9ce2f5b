package com.netease.yunxin.kit.roomkit.api

/**
 * Single result callback invoked on both success and failure; code decides which applies.
 */
interface NECallback<T> {
    /**
     * 结果返回，成功失败均有回调
     *
     * @param code 错误码，成功时为 [NEErrorCode.SUCCESS]
     * @param message 说明信息
     * @param data 返回值
     */
    fun onResult(code: Int,message:String?,data:T?)
}
