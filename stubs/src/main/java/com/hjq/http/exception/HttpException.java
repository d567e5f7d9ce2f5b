package com.hjq.http.exception;

/** Stand-in for EasyHttp's HttpException: the base of request failures. */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
