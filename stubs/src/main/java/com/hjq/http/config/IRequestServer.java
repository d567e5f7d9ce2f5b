package com.hjq.http.config;

import com.hjq.http.EasyConfig;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CacheMode;

import okhttp3.OkHttpClient;

/** Stand-in for EasyHttp's IRequestServer: where requests go and how bodies are sent. */
public interface IRequestServer {

    String getHost();

    default String getPath() {
        return "";
    }

    default BodyType getType() {
        return BodyType.JSON;
    }

    default CacheMode getMode() {
        return CacheMode.DEFAULT;
    }

    default OkHttpClient getClient() {
        return EasyConfig.getInstance().getClient();
    }
}
