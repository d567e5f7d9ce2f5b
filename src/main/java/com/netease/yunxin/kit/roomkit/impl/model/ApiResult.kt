/*
 * Helpers that branch on isSuccess; each on* call returns the same result, so calls can be
 * chained.
 */
package com.netease.yunxin.kit.roomkit.impl.model

/**
 * On failure, transform is skipped and data is left null; the other fields carry over.
 */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> NEResult<T>.map(transform: (value: T) -> R) =
    NEResult(code, requestId, msg, ts, if (isSuccess) transform(data as T) else null)

internal fun <T> NEResult<T>.onSuccess(action: () -> Unit) = apply {
    if (isSuccess) action()
}

internal fun <T> NEResult<T>.onSuccessWithData(action: (value: T) -> Unit) = apply {
    // Throws when a successful result holds null data.
    if (isSuccess) action(data!!)
}

internal fun <T> NEResult<T>.onFailure(action: (code: Int, msg: String?) -> Unit) = apply {
    if (!isSuccess) action(code, msg)
}
