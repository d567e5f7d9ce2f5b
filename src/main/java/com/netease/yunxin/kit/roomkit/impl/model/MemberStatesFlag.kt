package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 标记成员所在的阶段
 */
object MemberStatesFlag {

    /**
     * 成员初次获取到，还未加入房间
     */
    const val initial = 1

    /**
     * 成员已加入房间
     */
    const val joined = initial + 1

    /**
     * 成员已离开房间
     */
    const val leave = joined + 1
}
