/*
 * Implementers add their own entries to the header map passed in.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

interface HttpHeaderCollector {
    fun collectHeaders(headers: MutableMap<String, String>)
}
