package com.hjq.http.config;

/** Stand-in for EasyHttp's IRequestApi: a request whose fields form the body. */
public interface IRequestApi {

    /** The path of the endpoint, appended to the server's host and path. */
    String getApi();
}
