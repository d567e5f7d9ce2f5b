// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): sign-in, user profiles and friends, kept in the process.
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class NimCore implements AuthService, UserService, UserServiceObserve, FriendService, FriendServiceObserve {

    /** Failure code of a sign-in with an empty account or token. */
    static final int BAD_LOGIN = 302;

    private volatile String account;
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    private final Calls.Observers<List<NimUserInfo>> profileObservers = new Calls.Observers<>();
    private final Map<String, Friend> friends = new ConcurrentHashMap<>();
    private final Set<String> blacklist = ConcurrentHashMap.newKeySet();
    private final Calls.Observers<FriendChangedNotify> friendObservers = new Calls.Observers<>();

    String account() {
        return account;
    }

    /**
     * Unlike the SDK, which checks the token with the NetEase server, any non-empty account and
     * token signs in here without a network call, and an empty profile is created for the account.
     */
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

    /**
     * Nothing is fetched from a server. Each non-empty account gets the profile held in this
     * process, created empty (no name or avatar) if it was missing, whereas the SDK loads profiles
     * from its server.
     */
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

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                NimUserInfo info = a == null ? null : profiles.get(a);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /** The friend entry, or null: friends are made only through Inbound.addFriend (no call here adds one). */
    @Override
    public Friend getFriendByAccount(String account) {
        return account == null ? null : friends.get(account);
    }

    @Override
    public List<String> getFriendAccounts() {
        return new ArrayList<>(friends.keySet());
    }

    @Override
    public boolean isMyFriend(String account) {
        return account != null && friends.containsKey(account);
    }

    void addFriend(String account, String alias) {
        profileOf(account);
        Friend friend = new FriendEntry(account, alias);
        friends.put(account, friend);
        friendObservers.fire(new FriendChangedNotify(Collections.singletonList(friend), Collections.emptyList()));
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        friendObservers.register(observer, register);
    }

    /**
     * The account only goes into a set that nothing in this class reads, so blacklisting here
     * blocks nothing, unlike the SDK.
     */
    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        if (TextUtils.isEmpty(account)) {
            return Calls.failure(MsgCore.BAD_MESSAGE);
        }
        blacklist.add(account);
        return Calls.success(null);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        if (TextUtils.isEmpty(account)) {
            return Calls.failure(MsgCore.BAD_MESSAGE);
        }
        blacklist.remove(account);
        return Calls.success(null);
    }

    private static final class FriendEntry implements Friend {
        private final String account;
        private final String alias;

        FriendEntry(String account, String alias) {
            this.account = account;
            this.alias = alias;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        @Override
        public String toString() {
            return "Friend{account=" + account + ", alias=" + alias + "}";
        }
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
