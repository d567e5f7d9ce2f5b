/*
 * Shared config holder: serverConfig must be assigned before appKey or serverUrl is read.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

interface BaseRepository {
    companion object {
        lateinit var serverConfig: ServerConfig
    }

    val appKey: String
        get() = serverConfig.appKey
    val serverUrl: String
        get() = serverConfig.serverUrl
}
