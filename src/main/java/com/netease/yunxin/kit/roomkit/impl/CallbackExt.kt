/*
 * Shortcuts for NECallback: a null callback becomes one shared no-op, and the helpers fill in
 * code, message and data, with 0 for success and -1 for failure.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback

internal object CallbackExt {
    /**
     * The cast is unchecked, but the no-op never reads its arguments, so any T fits.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> NECallback<T>?.orEmpty(): NECallback<T> = this ?: EmptyCallback as NECallback<T>

    @Suppress("EmptyFunctionBlock", "EmptyMethod")
    private val EmptyCallback = NECallback<Any> { _, _, _ -> }

    internal fun <T> NECallback<T>.onResult(code: Int) = onResult(code, null, null)

    internal fun <T> NECallback<T>.onResult(code: Int, message: String?) =
        onResult(code, message, null)

    internal fun <T> NECallback<T>.failure() = onResult(-1, "Failure", null)

    internal fun <T> NECallback<T>.successWith(data: T) =
        onResult(0, "Success", data)
}
