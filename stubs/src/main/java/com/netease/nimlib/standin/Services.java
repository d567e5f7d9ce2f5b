// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the in-process implementations behind NIMClient.getService.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;

/** One implementation object per service interface, shared by the whole process. */
public final class Services {

    private static final Map<Class<?>, Object> IMPLS = new HashMap<>();

    static {
        NimCore im = new NimCore();
        QChatCore qchat = new QChatCore(im);
        IMPLS.put(AuthService.class, im);
        IMPLS.put(UserService.class, im);
        IMPLS.put(UserServiceObserve.class, im);
        IMPLS.put(FriendService.class, im);
        IMPLS.put(QChatService.class, qchat);
        IMPLS.put(QChatServiceObserver.class, qchat);
        IMPLS.put(QChatServerService.class, qchat);
        IMPLS.put(QChatMessageService.class, qchat);
    }

    private Services() {
    }

    public static Object get(Class<?> service) {
        return IMPLS.get(service);
    }
}
