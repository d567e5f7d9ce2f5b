package com.netease.yunxin.kit.roomkit.api.model

import com.google.gson.GsonBuilder

/**
 * 使用 DSL 创建一个 [NEServerConfig] 实例。
 */
fun buildServerConfig(config: NEServerConfig.() -> Unit): NEServerConfig =
    NEServerConfig().apply(config)

internal inline fun <reified T : Enum<T>> GsonBuilder.registerIntValueEnumTypeAdapter(
    valueSelector: (T) -> Int
): GsonBuilder {
    // Maps each constant to its int value, as the adapter's bindings are keyed.
    val valueEnumTypeAdapter =
        IntValueEnumTypeAdapter(
            enumValues<T>().associateWith { valueSelector(it) }
        )
    return registerTypeAdapter(T::class.java, valueEnumTypeAdapter)
}
