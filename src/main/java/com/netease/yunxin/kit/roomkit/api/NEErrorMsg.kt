/*
 * Holds English texts for the message argument of callbacks, with REUSE_IM_NOT_LOGIN and
 * REUSE_IM_ACCOUNT_NOT_MATCH named like their NEErrorCode counterparts so each code pairs with its
 * text.
 */
package com.netease.yunxin.kit.roomkit.api

object NEErrorMsg {
    /**
     * 成功
     */
    const val SUCCESS = "Success"

    /**
     * 失败
     */
    const val FAILURE = "Failure"

    /**
     * SDK未初始化
     */
    const val SDK_UNINITIALIZED = "SDK is uninitialized"

    /**
     * SDK已初始化
     */
    const val SDK_INITIALIZED = "SDK is initialized"

    /**
     * SDK正在初始化
     */
    const val SDK_INITIALIZING = "SDK is initializing"

    /**
     * 复用IM,但是IM未登录
     */
    const val REUSE_IM_NOT_LOGIN = "reuse IM, but IM not login"
    /**
     * 复用IM,但是IM账号不匹配
     */
    const val REUSE_IM_ACCOUNT_NOT_MATCH = "reuse IM, but IM account not match"
}
