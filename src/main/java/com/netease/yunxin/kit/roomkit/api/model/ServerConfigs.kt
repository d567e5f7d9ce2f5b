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
    // Maps each constant's int value to the constant; if two constants share a value, the one
    // declared later replaces the earlier.
    val valueEnumTypeAdapter =
        IntValueEnumTypeAdapter(
            enumValues<T>().associateBy(
                { valueSelector(it) },
                { it },
            )
        )
    return registerTypeAdapter(T::class.java, valueEnumTypeAdapter)
}
