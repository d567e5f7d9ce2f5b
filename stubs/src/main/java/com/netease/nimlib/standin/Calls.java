// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): main-thread delivery of call results and events.
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.concurrent.CopyOnWriteArrayList;

final class Calls {

    /** Failure code for a call that needs a signed-in account when there is none. */
    static final int NOT_LOGGED_IN = 1000;

    private Calls() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static <T> InvocationFuture<T> success(T result) {
        return callback -> {
            if (callback != null) {
                post(() -> callback.onSuccess(result));
            }
        };
    }

    static <T> InvocationFuture<T> failure(int code) {
        return callback -> {
            if (callback != null) {
                post(() -> callback.onFailed(code));
            }
        };
    }

    /** The observers registered for one kind of event. */
    static final class Observers<T> {
        private final CopyOnWriteArrayList<Observer<T>> list = new CopyOnWriteArrayList<>();

        void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                list.addIfAbsent(observer);
            } else {
                list.remove(observer);
            }
        }

        void fire(T event) {
            for (Observer<T> observer : list) {
                post(() -> {
                    if (list.contains(observer)) {
                        observer.onEvent(event);
                    }
                });
            }
        }
    }
}
