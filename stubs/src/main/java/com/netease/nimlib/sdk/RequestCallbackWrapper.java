// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a callback that folds the three outcomes into one.
package com.netease.nimlib.sdk;

/** Success arrives as code 200; a failure as its code with a null result; an exception as code 1000. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
