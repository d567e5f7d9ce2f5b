// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a user profile held by the IM service.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * Empty here; the SDK's NimUserInfo adds getters such as signature, gender, email and mobile.
 */
public interface NimUserInfo extends UserInfo {
}
