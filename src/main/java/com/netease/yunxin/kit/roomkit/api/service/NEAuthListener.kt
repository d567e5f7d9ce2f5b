package com.netease.yunxin.kit.roomkit.api.service

/**
 * 认证事件监听。
 */
interface NEAuthListener {
    /**
     * 认证事件相关回调。
     *
     * @param evt 认证相关事件，详见 [NEAuthEvent]。
     */
    fun onAuthEvent(evt: NEAuthEvent)
}
