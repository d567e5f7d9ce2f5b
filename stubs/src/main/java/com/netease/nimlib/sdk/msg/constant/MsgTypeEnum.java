// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the kind of a message.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Fewer kinds than the SDK's MsgTypeEnum, which also has file, tip and notification.
 */
public enum MsgTypeEnum {
    text,
    image,
    audio,
    video,
    location,
    custom,
    robot
}
