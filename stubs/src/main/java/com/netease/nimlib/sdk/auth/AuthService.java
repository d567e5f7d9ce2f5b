// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): sign-in.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Succeeds with the given info when account and token are non-empty; fails otherwise. */
    InvocationFuture<LoginInfo> login(LoginInfo info);
}
