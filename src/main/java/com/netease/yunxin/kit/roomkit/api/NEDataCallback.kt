/*
 * Routes an NECallback result to onSuccess or onError like NECallback2, except that onSuccess
 * receives a non-null T through an unchecked cast.
 */
package com.netease.yunxin.kit.roomkit.api

abstract class NEDataCallback<T> : NECallback<T> {
    open fun onSuccess(data: T) {
    }

    open fun onError(code: Int, message: String?) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResult(
        code: Int,
        message: String?,
        data: T?
    ) {
        if (NEErrorCode.SUCCESS == code) {
            onSuccess(data as T)
        } else {
            onError(code, message)
        }
    }
}
