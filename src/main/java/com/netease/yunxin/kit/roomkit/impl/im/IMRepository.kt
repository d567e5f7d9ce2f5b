package com.netease.yunxin.kit.roomkit.impl.im

import android.content.Context
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.model.NEIMServerConfig
import com.netease.yunxin.kit.roomkit.impl.repository.BaseRepository

/**
 * Abstraction over the IM SDK that covers login, pass-through data and chatroom join, leave,
 * members and messages.
 */
internal interface IMRepository : BaseRepository {

    /**
     * The version is taken from IMRepositoryV1, so it reports that implementation's version
     * whichever one is in use.
     */
    companion object {
        /**
         * This is read from IMRepositoryV1.version when the companion object is initialized, and
         * it is not recomputed afterwards.
         */
        val version: String = IMRepositoryV1.version
    }

    /**
     * 初始化
     *
     * @param context       context
     * @param reuseIM       是否复用IMSDK
     * @param serverConfig  初始化参数
     * @param callback      回调
     */
    fun initialize(
        context: Context,
        reuseIM: Boolean,
        serverConfig: NEIMServerConfig?,
        callback: NECallback<Unit>
    )

    /**
     * 登录
     *
     * @param account   账号
     * @param token     令牌
     * @param appKey    AppKey
     * @param callback  回调
     */
    fun login(account: String, token: String, appKey: String, callback: NECallback<Unit>)

    /**
     * 登出
     */
    fun logout()

    /**
     * 监听鉴权事件
     *
     * @param listener  监听
     */
    fun addAuthListener(listener: IMAuthListener)

    /**
     * 取消监听鉴权事件
     *
     * @param listener  监听
     */
    fun removeAuthListener(listener: IMAuthListener)

    /**
     * 注册透传消息回调
     *
     * @param action    透传消息回调
     */
    fun observePassThroughData(action: ((String) -> Unit)?)

    /**
     * 加入聊天室
     *
     * @param chatroomId    房间 ID
     * @param nickname      昵称
     * @param callback      回调
     */
    fun joinChatroom(chatroomId: String, nickname: String?, callback: NECallback<Unit>?)

    /**
     * 获取聊天室成员
     */
    fun fetchChatRoomMembers(
        chatroomId: String,
        type: MemberQueryType,
        time: Long,
        limit: Int,
        callback: NECallback<List<ChatRoomMember>>?
    )

    /**
     * 退出聊天室
     *
     * @param chatroomId    房间 ID
     */
    fun leaveChatroom(chatroomId: String)

    /**
     * 注册聊天室消息通知接收
     *
     * @param listener  通知接收
     */
    fun addChatroomMessageListener(listener: IMChatroomMessageListener)

    /**
     * 取消注册聊天室消息通知接收
     *
     * @param listener  通知接收
     */
    fun removeChatroomMessageListener(listener: IMChatroomMessageListener)

    /**
     * 发送文本消息到聊天室
     *
     * @param chatroomId        房间 ID
     * @param receivers         接收人列表
     * @param message           消息
     * @param senderExtension   自定义拓展字段
     * @param callback          回调
     */
    fun sendChatroomTextMessage(
        chatroomId: String,
        receivers: List<String>?,
        message: String,
        senderExtension: Map<String, Any>? = null,
        callback: NECallback<Unit>? = null
    )

    /**
     * 更新自己在聊天室中的昵称
     *
     * @param chatroomId    房间 ID
     * @param nickname      昵称
     */
    fun updateMyChatroomInfo(chatroomId: String, nickname: String)
}
