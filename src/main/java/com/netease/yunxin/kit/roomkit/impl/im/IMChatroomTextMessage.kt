package com.netease.yunxin.kit.roomkit.impl.im

/**
 * 聊天室文本消息
 */
internal class IMChatroomTextMessage(

    /**
     * 文本内容
     */
    val text: String,
    override val fromNick: String?,
    override val time: Long,
    override val senderExtension: Map<String, Any>?
) : IMChatroomMessage
