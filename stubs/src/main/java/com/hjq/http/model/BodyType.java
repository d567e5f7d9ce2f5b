package com.hjq.http.model;

/** Stand-in for EasyHttp's BodyType: how a request body is encoded. */
public enum BodyType {
    FORM,
    JSON
}
