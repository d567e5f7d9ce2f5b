package com.hjq.http.model;

/** Stand-in for EasyHttp's CacheMode: only the default (no caching) is supported. */
public enum CacheMode {
    DEFAULT
}
