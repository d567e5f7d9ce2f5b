// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the in-process implementations behind NIMClient.getService.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;

/** One implementation object per service interface, shared by the whole process. */
public final class Services {

    static final NimCore IM = new NimCore();
    static final MsgCore MSG = new MsgCore(IM);
    static final QChatCore QCHAT = new QChatCore(IM);

    private static final Map<Class<?>, Object> IMPLS = new HashMap<>();

    static {
        IMPLS.put(AuthService.class, IM);
        IMPLS.put(UserService.class, IM);
        IMPLS.put(UserServiceObserve.class, IM);
        IMPLS.put(FriendService.class, IM);
        IMPLS.put(FriendServiceObserve.class, IM);
        IMPLS.put(MsgService.class, MSG);
        IMPLS.put(MsgServiceObserve.class, MSG);
        IMPLS.put(SystemMessageObserver.class, MSG);
        IMPLS.put(TeamService.class, MSG);
        IMPLS.put(QChatService.class, QCHAT);
        IMPLS.put(QChatServiceObserver.class, QCHAT);
        IMPLS.put(QChatServerService.class, QCHAT);
        IMPLS.put(QChatMessageService.class, QCHAT);
    }

    private static volatile com.netease.nimlib.sdk.SDKOptions options;

    private Services() {
    }

    /** NIMClient.init: keeps the options and signs in the account of the kept sign-in, if any. */
    public static void init(com.netease.nimlib.sdk.SDKOptions sdkOptions, com.netease.nimlib.sdk.auth.LoginInfo loginInfo) {
        options = sdkOptions;
        if (loginInfo != null) {
            IM.login(loginInfo);
        }
    }

    public static Object get(Class<?> service) {
        return IMPLS.get(service);
    }
}
