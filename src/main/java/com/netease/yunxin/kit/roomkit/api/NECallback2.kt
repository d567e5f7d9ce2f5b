/*
 * Turns a single NECallback result into onSuccess or onError, both empty unless overridden.
 */
package com.netease.yunxin.kit.roomkit.api

abstract class NECallback2<T> : NECallback<T> {
    open fun onSuccess(data: T?) {
    }

    open fun onError(code: Int, message: String?) {
    }

    override fun onResult(
        code: Int,
        message: String?,
        data: T?
    ) {
        // Any nonzero code reaches onError, and the data is then discarded.
        if (NEErrorCode.SUCCESS == code) {
            onSuccess(data)
        } else {
            onError(code, message)
        }
    }
}
