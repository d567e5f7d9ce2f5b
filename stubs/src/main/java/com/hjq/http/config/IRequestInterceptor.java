package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;

/** Stand-in for EasyHttp's IRequestInterceptor: adds headers before a request is sent. */
public interface IRequestInterceptor {

    default void interceptArguments(IRequestApi api, HttpHeaders headers) {}
}
