/*
 * Holds the integer codes passed as the code argument of NECallback.onResult, and the callback
 * adapters treat only SUCCESS (0) as success. Codes around 1000 concern rooms, passwords, members
 * and tokens, while the 1000xx codes report problems with reusing an existing IM login.
 */
package com.netease.yunxin.kit.roomkit.api

object NEErrorCode {
    /**
     * 成功
     */
    const val SUCCESS = 0

    /**
     * 失败
     */
    const val FAILURE = -1

    /**
     * 鉴权失败
     */
    const val UNAUTHORIZED = 402

    /**
     * 房间不存在
     */
    const val ROOM_NOT_EXISTS = 1004
    /**
     * 房间被锁定
     */
    const val ROOM_LOCKED = 1019
    /**
     * 房间密码错误
     */
    const val BAD_PASSWORD = 1020
    /**
     * 房间成员不存在
     */
    const val ROOM_MEMBER_NOT_EXISTS = 1021
    /**
     *  token 不正确
     */
    const val INCORRECT_TOKEN = 1027
    /**
     *  token 已过期
     */
    const val TOKEN_EXPIRED = 1026

    /**
     * 复用IM,但是IM未登录
     */
    const val REUSE_IM_NOT_LOGIN = 100004

    /**
     * 复用IM,但是IM账号不匹配
     */
    const val REUSE_IM_ACCOUNT_NOT_MATCH = 100005
}
