/*
 * Names the string keys used for room properties, and groups the lock and whiteboard-sharing keys
 * as the internal-use set.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal object PropertyKeys {

    const val LOCK = "lock"

    const val WHITEBOARD_SHARING_UUID = "wbSharingUuid"

    const val SIP = "sip"

    const val RECORD = "record"

    const val RTC = "rtc"

    const val LIVE = "live"

    const val CHATROOM = "chatRoom"

    const val WHITEBOARD = "whiteboard"

    val internalUseKeys: Set<String> = setOf(LOCK, WHITEBOARD_SHARING_UUID)
}
