// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the service locator.
package com.netease.nimlib.sdk;

import com.netease.nimlib.standin.Services;

/** Hands out the one in-process implementation of each service interface. */
public final class NIMClient {

    private NIMClient() {
    }

    /**
     * Starts the SDK with the app's options (held; this stand-in has no push or storage of its own) and, when the
     * app kept a sign-in from an earlier run, signs that account in again (auto-login).
     */
    public static void init(android.content.Context context, com.netease.nimlib.sdk.auth.LoginInfo loginInfo,
                            SDKOptions options) {
        // The context goes unused here, unlike the NetEase SDK, which needs it to start.
        Services.init(options, loginInfo);
    }

    /** @throws IllegalArgumentException for an interface this stand-in does not implement */
    public static <T> T getService(Class<T> service) {
        Object impl = Services.get(service);
        if (impl == null) {
            throw new IllegalArgumentException("no NIM stand-in for " + service.getName());
        }
        return service.cast(impl);
    }
}
