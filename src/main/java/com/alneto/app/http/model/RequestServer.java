/*
 * Supplies EasyHttp's server settings. The host comes from StorageCompat on each call, bodies go
 * as JSON under the "api/" path, and the cache mode and client fall back to the interface
 * defaults.
 */
package com.alneto.app.http.model;

import app.common.main.storage.StorageCompat;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CacheMode;

import okhttp3.OkHttpClient;

/**
 *     desc   : 请求服务器
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        // Nothing is cached here; each call reads the base URL currently in storage.
        return StorageCompat.getBaseUrl();
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }
    @Override
    public String getPath() {
        // This path part is joined to the base URL from getHost().
        return "api/";
    }

    @Override
    public CacheMode getMode() {
        return IRequestServer.super.getMode();
    }

    @Override
    public OkHttpClient getClient() {
        return IRequestServer.super.getClient();
    }
}
