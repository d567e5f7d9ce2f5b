package com.netease.yunxin.kit.roomkit.impl.im

/**
 * Receives chatroom messages in batches, grouped by the chatroom ID they arrived in.
 */
internal interface IMChatroomMessageListener {

    /**
     * 接收聊天室消息
     * @param chatroomId    房间 ID
     * @param messages      消息列表
     */
    fun onReceiveIMChatroomMessage(chatroomId: String, messages: List<IMChatroomMessage>)
}
