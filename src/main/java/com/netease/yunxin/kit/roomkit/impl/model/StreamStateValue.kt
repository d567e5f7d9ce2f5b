/*
 * Integer codes for a stream's closed and open states.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal object StreamStateValue {
    const val CLOSE = 0
    const val OPEN = 1
}
