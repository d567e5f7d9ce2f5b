// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): sign-in, user profiles and friends, kept in the process.
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NimCore implements AuthService, UserService, UserServiceObserve, FriendService {

    /** Failure code of a sign-in with an empty account or token. */
    static final int BAD_LOGIN = 302;

    private volatile String account;
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    private final Calls.Observers<List<NimUserInfo>> profileObservers = new Calls.Observers<>();

    String account() {
        return account;
    }

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return Calls.failure(BAD_LOGIN);
        }
        account = info.getAccount();
        profileOf(account);
        return Calls.success(info);
    }

    private Profile profileOf(String account) {
        return profiles.computeIfAbsent(account, a -> new Profile(a, new EnumMap<>(UserInfoFieldEnum.class)));
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                if (!TextUtils.isEmpty(a)) {
                    result.add(profileOf(a));
                }
            }
        }
        return Calls.success(result);
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : profiles.get(account);
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String self = account;
        if (self == null) {
            return Calls.failure(Calls.NOT_LOGGED_IN);
        }
        Profile updated;
        synchronized (profiles) {
            EnumMap<UserInfoFieldEnum, Object> merged = new EnumMap<>(profileOf(self).fields);
            if (fields != null) {
                merged.putAll(fields);
            }
            updated = new Profile(self, merged);
            profiles.put(self, updated);
        }
        profileObservers.fire(Collections.singletonList(updated));
        return Calls.success(null);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        profileObservers.register(observer, register);
    }

    /** No call in this stand-in makes friends yet, so nobody is a friend. */
    @Override
    public Friend getFriendByAccount(String account) {
        return null;
    }

    /** An unchanging snapshot of one profile; an update replaces it. */
    private static final class Profile implements NimUserInfo {
        private final String account;
        private final EnumMap<UserInfoFieldEnum, Object> fields;

        Profile(String account, EnumMap<UserInfoFieldEnum, Object> fields) {
            this.account = account;
            this.fields = fields;
        }

        private String text(UserInfoFieldEnum field) {
            Object value = fields.get(field);
            return value == null ? null : value.toString();
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return text(UserInfoFieldEnum.Name);
        }

        @Override
        public String getAvatar() {
            return text(UserInfoFieldEnum.AVATAR);
        }

        @Override
        public String toString() {
            return "NimUserInfo{account=" + account + ", " + fields + "}";
        }
    }
}
