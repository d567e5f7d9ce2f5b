/*
 * Single-method callback interface that receives each IM authentication event as an IMAuthEvent.
 */
package com.netease.yunxin.kit.roomkit.impl.im

internal interface IMAuthListener {

    /**
     * 监听IM鉴权事件
     */
    fun onIMAuthEvent(evt: IMAuthEvent)
}
