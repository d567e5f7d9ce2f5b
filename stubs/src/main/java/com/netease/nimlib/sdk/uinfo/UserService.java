// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): user profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public interface UserService {
    /** One profile per non-empty account, in order; an account not seen before gets a bare one. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** The profile held for the account, or null if none is held. */
    NimUserInfo getUserInfo(String account);

    /** The profiles held for those of the accounts that have one, in order. */
    List<NimUserInfo> getUserInfoList(List<String> accounts);

    /** Changes the signed-in user's own profile and notifies the update observers. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
