package com.alneto.app.http.model;

import app.common.main.storage.StorageCompat;
import f.m.d.i.e_2;
import f.m.d.i.l_2;
import f.m.d.i.m_2;
import f.m.d.l.a;

import okhttp3.OkHttpClient;

/**
 *     desc   : 请求服务器
 */
public class RequestServer implements m_2 {

    @Override
    public String c() {
        // The base URL is read from storage on every call, so a change to it applies to the next
        // request.
        return StorageCompat.getBaseUrl();
    }

    @Override
    public a getType() {
        return a.JSON;
    }
    @Override
    public String a() {
        // This path part is joined to the base URL from c().
        return "api/";
    }

    @Override
    public f.m.d.l.b b() {
        // The returned value is built from this server object.
        return l_2.a(this);
    }

    @Override
    public OkHttpClient d() {
        // The client is built from this server object on each call.
        return e_2.a(this);
    }
}
