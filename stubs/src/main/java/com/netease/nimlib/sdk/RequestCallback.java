// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the result callback of a service call.
package com.netease.nimlib.sdk;

/** Called on the main thread once per call: with the result, a failure code, or an exception. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
