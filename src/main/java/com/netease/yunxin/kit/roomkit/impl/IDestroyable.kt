/*
 * Lets an owner tear down an object explicitly with one call.
 */
package com.netease.yunxin.kit.roomkit.impl

internal interface IDestroyable {
    /**
     * 销毁对象，释放所有资源 （如果有必要）
     */
    fun destroy()
}
