/*
 * Supplies the one Gson instance used for server config JSON, with each NEIMServerConfig enum type
 * listed here bound to its integer value field instead of its name.
 */
package com.netease.yunxin.kit.roomkit.api.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object ServerConfigGsonFactory {
    /**
     * Built on first access and then reused. Each binding map is built from values(), so every
     * constant of those enums is covered. Enum types not registered here keep Gson's default
     * name-based handling.
     */
    internal val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                NEIMServerConfig.AsymmetricType::class.java,
                IntValueEnumTypeAdapter(
                    NEIMServerConfig.AsymmetricType.values().associateWith { it.value }
                )
            )
            .registerTypeAdapter(
                NEIMServerConfig.SymmetryType::class.java,
                IntValueEnumTypeAdapter(
                    NEIMServerConfig.SymmetryType.values().associateWith { it.value }
                )
            )
            .registerTypeAdapter(
                NEIMServerConfig.HandshakeType::class.java,
                IntValueEnumTypeAdapter(
                    NEIMServerConfig.HandshakeType.values().associateWith { it.value }
                )
            )
            .registerTypeAdapter(
                NEIMServerConfig.IPVersion::class.java,
                IntValueEnumTypeAdapter(
                    NEIMServerConfig.IPVersion.values().associateWith { it.value }
                )
            )
            .create()
    }
}
