/*
 * Chatroom message that keeps its custom attachment as a raw string, alongside the sender fields
 * it overrides from IMChatroomMessage.
 */
package com.netease.yunxin.kit.roomkit.impl.im

internal class IMChatroomCustomMessage(
    val attachStr: String,
    override val fromNick: String?,
    override val time: Long,
    override val senderExtension: Map<String, Any>?
) : IMChatroomMessage
