// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): an event observer.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives events on the main thread while it is registered. */
public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
