/*
 * Wraps a response with a status code, where zero means success, plus request id, message,
 * timestamp and optional payload.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class NEResult<T>(
    val code: Int,
    val requestId: String = "0",
    val msg: String? = null,
    val ts: Long = 0,
    val data: T? = null
) {
    val isSuccess get() = code == 0

    fun toShortString(): String {
        return if (isSuccess) "Success($msg)" else "Failure($code, $msg)"
    }
}
