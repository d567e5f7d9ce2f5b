package com.netease.yunxin.kit.roomkit.api

/**
 * Room state and actions for one joined room; every action reports its result through its callback
 * and does not return a value.
 */
interface NERoomContext {

    /**
     * 会议id
     */
    val roomUuid: String

    /**
     * 会议名称
     */
    val roomName: String

    /**
     * 会议是否上锁
     */
    val isRoomLocked: Boolean

    /**
     * 会议密码
     */
    val password: String?

    /**
     * 本端成员
     */
    val localMember: NERoomMember

    /**
     * 远端成员列表
     */
    val remoteMembers: List<NERoomMember>

    /**
     * Rtc通道开始时间
     */
    val rtcStartTime: Long

    /**
     * 会议属性
     */
    val roomProperties: Map<String, String>

    /**
     * 通话控制器
     */
    val rtcController: NERoomRtcController

    /**
     * 直播控制器
     */
    val liveController: NERoomLiveController

    /**
     * 聊天室控制器
     */
    val chatController: NERoomChatController

    /**
     * 电子白板控制器
     */
    val whiteboardController: NERoomWhiteboardController

    /**
     * 会议关联的 SIP 会议 cid
     */
    val sipCid: String?

    /**
     * 根据 userUuid 获取成员信息
     * @param uuid 成员 uuid
     * @return 成员对象
     */
    fun getMember(uuid: String): NERoomMember?

    /**
     * 添加回调监听
     */
    fun addRoomListener(listener: NERoomListener)

    /**
     * 移除回调监听
     */
    fun removeRoomListener(listener: NERoomListener)

    /**
     * 修改自己的昵称
     * @param name 昵称
     * @param callback 结果回调
     */
    fun changeMyName(name: String, callback: NECallback<Unit>)

    /**
     * 更新会议属性
     * @param key 属性key
     * @param value 属性value
     * @param associatedUserUuid 关联的用户id，可为空
     * @param callback 结果回调
     */
    fun updateRoomProperty(
        key: String,
        value: String,
        associatedUserUuid: String? = null,
        callback: NECallback<Unit>
    )

    /**
     * 删除会议属性
     * @param key 属性key
     * @param callback 结果回调
     */
    fun deleteRoomProperty(key: String, callback: NECallback<Unit>)

    /**
     * 更新成员属性
     * @param userUuid 用户id
     * @param key 属性key
     * @param value 属性value
     * @param callback 结果回调
     */
    fun updateMemberProperty(
        userUuid: String,
        key: String,
        value: String,
        callback: NECallback<Unit>
    )

    /**
     * 删除成员属性
     * @param userUuid 用户id
     * @param key 属性key
     * @param callback 结果回调
     */
    fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>)

    /**
     * 变更成员角色类型
     * @param userUuid  用户id。
     * @param role 角色类型
     * @param callback 结果回调
     */
    fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>)

    /**
     * 踢出会议
     * @param userUuid 用户id
     * @param callback 结果回调
     */
    fun kickMemberOut(userUuid: String, callback: NECallback<Unit>)

    /**
     * 转移主持人
     * @param userUuid 用户id
     * @param callback 结果回调
     */
    fun handOverMyRole(userUuid: String, callback: NECallback<Unit>)

    /**
     * 锁定会议
     * @param callback 结果回调
     */
    fun lockRoom(callback: NECallback<Unit>)

    /**
     * 解锁会议
     * @param callback 结果回调
     */
    fun unlockRoom(callback: NECallback<Unit>)

    /**
     * 结束会议
     * @param callback 结果回调
     */
    fun endRoom(callback: NECallback<Unit>)

    /**
     * 离开会议
     * @param callback 结果回调
     */
    fun leaveRoom(callback: NECallback<Unit>)

    /**
     * 添加RTC音视频统计监听
     */
    fun addRtcStatsListener(listener: NERoomRtcStatsListener)

    /**
     * 移除RTC音视频统计监听
     */
    fun removeRtcStatsListener(listener: NERoomRtcStatsListener)

}
