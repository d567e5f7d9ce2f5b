/*
 * Lists the client platforms a room member may use, and turns a platform name string back into one
 * of them.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * 客户端类型
 */
enum class NEClientType {

    /**
     * 未知
     */
    UNKNOWN,

    /**
     * iOS
     */
    IOS,

    /**
     * Android
     */
    ANDROID,

    /**
     * Windows
     */
    PC,

    /**
     * Web
     */
    WEB,

    /**
     * SIP接入
     */
    SIP,

    /**
     * Mac
     */
    MAC,

    /**
     * 小程序
     */
    MINIAPP;

    companion object {
        /**
         * Matching is exact and case-sensitive against the enum names, and nothing is thrown: for
         * example "android" or null logs an error and yields UNKNOWN.
         */
        fun fromValue(value: String?): NEClientType {
            return when (value) {
                IOS.name -> IOS
                ANDROID.name -> ANDROID
                PC.name -> PC
                WEB.name -> WEB
                SIP.name -> SIP
                MAC.name -> MAC
                MINIAPP.name -> MINIAPP
                else -> {
                    RoomLog.e("NEClientType", "parse failure\uff0c Unable to identify: $value")
                    UNKNOWN
                }
            }
        }
    }
}
