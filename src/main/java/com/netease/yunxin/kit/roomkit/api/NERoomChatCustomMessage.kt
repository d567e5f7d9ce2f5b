package com.netease.yunxin.kit.roomkit.api

/**
 * 自定义消息
 */
interface NERoomChatCustomMessage : NERoomChatMessage {
    /**
     * 消息序列化字符串
     */
    val attachStr: String
}
