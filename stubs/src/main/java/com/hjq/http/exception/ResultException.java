package com.hjq.http.exception;

/** Stand-in for EasyHttp's ResultException: the server answered, but with a failure result. */
public class ResultException extends HttpException {

    private static final long serialVersionUID = 1L;

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    /** The parsed response (e.g. the app's HttpData wrapper). */
    public Object getData() {
        return mData;
    }
}
