/*
 * Maps each repository interface to a builder for its implementation and hands instances out
 * through ofRepo; initialize keeps the server configuration and passes it to BaseRepository.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.im.IMRepositoryV1
import com.netease.yunxin.kit.roomkit.impl.utils.Factory

object RepositoryCenter {

    private lateinit var serverConfig: ServerConfig

    /**
     * Each interface key is paired with exactly one implementation; IMRepository is served by
     * IMRepositoryV1.
     */
    private val factory = Factory<BaseRepository>().apply {
        register(IMRepository::class.java) { IMRepositoryV1() }
        register(RoomRepository::class.java) { RoomRepositoryImpl() }
        register(AuthRepository::class.java) { AuthRepositoryImpl() }
        register(RetrofitServiceRepository::class.java) { RetrofitServiceRepositoryImpl() }
        register(RtcRepository::class.java) { RtcRepositoryImpl() }
        register(LiveRepository::class.java) { LiveRepositoryImpl() }
        register(MessageRepository::class.java) { MessageRepositoryImpl() }
    }

    fun initialize(serverConfig: ServerConfig) {
        this.serverConfig = serverConfig
        BaseRepository.setServerConfig(serverConfig)
    }

    fun <T : BaseRepository> ofRepo(type: Class<T>): T {
        // The cast to T is unchecked; it holds because each registered key builds an instance of
        // its own interface.
        return factory.getOrCreate(type) as T
    }
}
