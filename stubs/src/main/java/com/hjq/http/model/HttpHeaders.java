package com.hjq.http.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for EasyHttp's HttpHeaders: the headers of one request, in insertion order. */
public final class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        mHeaders.put(name, value);
    }

    public String get(String name) {
        return mHeaders.get(name);
    }

    public Set<String> getNames() {
        return Collections.unmodifiableSet(mHeaders.keySet());
    }
}
