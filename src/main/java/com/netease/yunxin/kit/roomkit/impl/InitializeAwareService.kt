/*
 * Initialization guards that read SDKContext's current flag: ensureInitialized throws, while
 * performActionIfInitializedOrFail runs the action or reports -1.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback

internal interface InitializeAwareService {
    fun ensureInitialized() {
        // check throws IllegalStateException with this message when the SDK is not initialized.
        check(isInitialized()) { "SDK is uninitialized" }
    }

    fun isInitialized() = SDKContext.getCurrent().isInitialized

    fun onInitializeComplete(isFirstInitialize: Boolean) {}

    fun <T> performActionIfInitializedOrFail(
        callback: NECallback<T>,
        action: () -> Unit
    ) {
        if (isInitialized()) {
            action()
        } else {
            // This path skips the action and does not throw, unlike ensureInitialized.
            callback.onResult(
                -1,
                "SDK is uninitialized",
                null
            )
        }
    }
}
