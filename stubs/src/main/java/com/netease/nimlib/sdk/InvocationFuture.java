// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the pending result of a service call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    /** The outcome is delivered to the callback on the main thread. */
    void setCallback(RequestCallback<T> callback);
}
