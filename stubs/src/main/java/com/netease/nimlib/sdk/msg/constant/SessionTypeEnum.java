// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the kind of a session.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Fewer kinds than the SDK's enum, which also has System and ChatRoom.
 */
public enum SessionTypeEnum {
    None,
    P2P,
    Team
}
