package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 成员名字变更
 */
internal class UserNameChange(
    override val source: RoomMemberImpl,
    override val oldValue: String,
    override val newValue: String
) : MemberPropertyChangeEvent()
