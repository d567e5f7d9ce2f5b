// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the profile fields updateUserInfo takes.
package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Fewer fields than the SDK enum, which also has gender, birthday, email and extension.
 */
public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    SIGNATURE,
    MOBILE
}
