package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoleParams

/**
 * 匿名房间角色定义
 */
class NamelessRoomRole(val limit: Int = Int.MAX_VALUE, val superRole: Boolean = false, val params: NERoleParams)
