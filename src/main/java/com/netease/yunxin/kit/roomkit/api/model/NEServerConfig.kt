/*
 * Holds the IM, RTC, whiteboard and RoomKit server settings as four optional sections. Each
 * section is filled either from JSON under the keys im, rtc, whiteboard and roomkit, or through a
 * builder block. Conversion in both directions goes through the shared Gson from
 * ServerConfigGsonFactory, so the IM enum types registered there travel as integers. Parse and
 * serialize failures are logged and yield null instead of throwing.
 */
package com.netease.yunxin.kit.roomkit.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * 服务器配置
 */
@Keep
class NEServerConfig {
    /**
     * IM 服务器配置
     */
    @SerializedName("im")
    var imServerConfig: NEIMServerConfig? = null

    /**
     * RTC 服务器的配置
     */
    @SerializedName("rtc")
    var rtcServerConfig: NERtcServerConfig? = null

    /**
     * Whiteboard 服务器配置
     */
    @SerializedName("whiteboard")
    var whiteboardServerConfig: NEWhiteboardServerConfig? = null

    /**
     * RoomKit 服务器配置
     */
    @SerializedName("roomkit")
    var roomKitServerConfig: NERoomKitServerConfig? = null

    /**
     * Each builder creates a fresh section, runs the block on it and then replaces any earlier
     * section, so calling it twice discards the first settings.
     */
    fun im(config: NEIMServerConfig.() -> Unit) {
        val neimServerConfig = NEIMServerConfig()
        config(neimServerConfig)
        imServerConfig = neimServerConfig
    }

    fun rtc(config: NERtcServerConfig.() -> Unit) {
        val neRtcServerConfig = NERtcServerConfig()
        config(neRtcServerConfig)
        rtcServerConfig = neRtcServerConfig
    }

    fun whiteboard(config: NEWhiteboardServerConfig.() -> Unit) {
        val neWhiteboardServerConfig = NEWhiteboardServerConfig()
        config(neWhiteboardServerConfig)
        whiteboardServerConfig = neWhiteboardServerConfig
    }

    fun roomKit(config: NERoomKitServerConfig.() -> Unit) {
        val neRoomKitServerConfig = NERoomKitServerConfig()
        config(neRoomKitServerConfig)
        roomKitServerConfig = neRoomKitServerConfig
    }

    companion object Factory {
        /**
         * Null can mean a logged parse failure or that Gson itself produced nothing, as it does
         * for a null input string.
         */
        fun fromJson(json: String?): NEServerConfig? {
            return kotlin.runCatching {
                ServerConfigGsonFactory.gson.fromJson(json, NEServerConfig::class.java)
            }.onFailure {
                RoomLog.e("NEServerConfig", "deserialize server config exception: $it")
            }.getOrNull()
        }

        /**
         * This is a member extension of the companion, so outside the class it needs the companion
         * in scope, for example inside with(NEServerConfig.Factory).
         */
        fun NEServerConfig.toJson(): String? {
            return runCatching {
                ServerConfigGsonFactory.gson.toJson(this)
            }.onFailure {
                RoomLog.e("NEServerConfig", "serialize server config exception: $it")
            }.getOrNull()
        }
    }
}
