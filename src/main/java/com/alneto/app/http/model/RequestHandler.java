/*
 * EasyHttp calls interceptArguments before each request, requestSucceed with each response and
 * requestFail with any exception; requestFail hands back only HttpException or its subclasses. One
 * Gson instance builds every reply object.
 */
package com.alneto.app.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ResultException;
import com.hjq.http.model.HttpHeaders;

import java.io.IOException;
import java.lang.reflect.Type;

import app.util.UserManager;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the server's replies into the callers' types: a reply whose res_code is not 1 fails with
 * a ResultException holding the HttpData. Sends the signed-in user's token with every request.
 */
public final class RequestHandler implements IRequestHandler, IRequestInterceptor {

    private final Gson gson = new Gson();

    @Override
    public void interceptArguments(IRequestApi api, HttpHeaders headers) {
        String token = UserManager.getUserToken();
        // A null or empty token sends the request with no token header.
        if (token != null && !token.isEmpty()) {
            headers.put("token", token);
        }
    }

    @Override
    public Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        // A non-2xx status with a body is still parsed, so a JSON error reply becomes a
        // ResultException; only an empty one, such as a 500 with no body, fails on the status code
        // alone.
        if (!response.isSuccessful() && text.isEmpty()) {
            throw new HttpException("服务器响应异常：" + response.code());
        }
        if (type == String.class) {
            return text;
        }
        try {
            // A failed reply carries its message in msg, in place of the payload.
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            // A missing res_code counts as 0, a failure; the check applies only when the requested
            // type is HttpData or a subclass, and other types are parsed whatever the code.
            int code = reply.has("res_code") ? reply.get("res_code").getAsInt() : 0;
            if (code != 1 && HttpData.class.isAssignableFrom(TypeToken.get(type).getRawType())) {
                JsonElement msg = reply.get("msg");
                String message = msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "请求失败";
                throw new ResultException(message, new HttpData<String>().setResCode(code).setMsg(message));
            }
            return gson.fromJson(reply, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new HttpException("数据解析异常", e);
        }
    }

    @Override
    public Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e) {
        // Passing HttpException through keeps a ResultException, which extends it, with its
        // HttpData; an IOException gets the network message, anything else keeps its own.
        if (e instanceof HttpException) {
            return e;
        }
        if (e instanceof IOException) {
            return new HttpException("网络连接失败，请稍后再试", e);
        }
        return new HttpException(e.getMessage(), e);
    }
}
