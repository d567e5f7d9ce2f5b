package com.netease.yunxin.kit.roomkit.api

/**
 * 文本消息
 */
interface NERoomChatTextMessage : NERoomChatMessage {
    /**
     * 消息内容
     */
    val text: String
}
