package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

/** Stand-in for EasyHttp's EasyHttp: the entry point that creates requests. */
public final class EasyHttp {

    private EasyHttp() {}

    /** A POST request bound to the given lifecycle (null for none). */
    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
