/*
 * Implementers receive each NECustomMessage through onReceiveCustomMessage.
 */
package com.netease.yunxin.kit.roomkit.api.service

interface NEMessageChannelListener {
    fun onReceiveCustomMessage(message: NECustomMessage)
}
