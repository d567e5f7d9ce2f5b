/*
 * Sends the api object's non-null fields as a form or JSON POST body through the OkHttp client
 * from EasyConfig's server, then posts onStart, onSucceed or onFail, and onEnd to the main thread.
 * A lifecycle observer cancels the call on ON_DESTROY, and listener calls are dropped once the
 * owner is destroyed. api() must come before request(); a missing api reaches the listener through
 * onFail. Unlike EasyHttp, which also takes per-request server, tag and delay settings, this stub
 * sets up a request only through api().
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for EasyHttp's PostRequest: sends the api object's fields as a POST body over OkHttp
 * and delivers the parsed result to the listener on the main thread.
 */
public final class PostRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static Handler sMain;

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(OnHttpListener<?> listener) {
        final OnHttpListener raw = listener;
        final EasyConfig config = EasyConfig.getInstance();
        final IRequestHandler handler = config.getHandler();
        final Call call;
        try {
            if (mApi == null) {
                throw new IllegalStateException("no api set on the request");
            }
            IRequestServer server = config.getServer();
            OkHttpClient client = server.getClient();
            call = client.newCall(buildRequest(server, config.getInterceptor()));
        } catch (Exception e) {
            Exception failure = handler != null ? handler.requestFail(mOwner, mApi, e) : e;
            deliver(raw, null, false, null, failure);
            return;
        }
        final Type type = resultType(listener);
        final LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        runOnMain(() -> {
            if (mOwner != null) {
                if (isDestroyed()) {
                    call.cancel();
                } else {
                    mOwner.getLifecycle().addObserver(observer);
                }
            }
            if (raw != null && !isDestroyed()) {
                raw.onStart(call);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try {
                    result = parse(handler, response, type);
                } catch (Exception e) {
                    onFailed(e);
                    return;
                } finally {
                    response.close();
                }
                deliver(raw, call, true, result, null);
                unregister(observer);
            }

            @Override
            public void onFailure(Call c, IOException e) {
                onFailed(e);
            }

            private void onFailed(Exception e) {
                Exception failure = e;
                try {
                    if (handler != null) {
                        failure = handler.requestFail(mOwner, mApi, e);
                    }
                } catch (Exception other) {
                    failure = other;
                }
                deliver(raw, call, false, null, failure);
                unregister(observer);
            }
        });
    }

    private Request buildRequest(IRequestServer server, IRequestInterceptor interceptor)
            throws IllegalAccessException {
        String url = server.getHost() + server.getPath() + mApi.getApi();
        Map<String, Object> fields = fields(mApi);
        RequestBody body;
        if (server.getType() == BodyType.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        } else {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                json.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
            }
            body = RequestBody.create(GSON.toJson(json), JSON);
        }
        HttpHeaders headers = new HttpHeaders();
        if (interceptor != null) {
            interceptor.interceptArguments(mApi, headers);
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (String name : headers.getNames()) {
            builder.addHeader(name, headers.get(name));
        }
        return builder.build();
    }

    /** The api's own non-null instance fields, subclass first, skipping static, transient and synthetic ones. */
    private static Map<String, Object> fields(Object api) throws IllegalAccessException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields are sent under their Java names and no field annotations are checked,
                // while EasyHttp also honors @HttpIgnore and @HttpRename.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || values.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value != null) {
                    values.put(field.getName(), value);
                }
            }
        }
        return values;
    }

    private Object parse(IRequestHandler handler, Response response, Type type) throws Exception {
        if (handler != null) {
            return handler.requestSucceed(mOwner, mApi, response, type);
        }
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        if (type == String.class) {
            return text;
        }
        return GSON.fromJson(text, type);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deliver(OnHttpListener listener, Call call, boolean ok, Object result, Exception error) {
        main().post(() -> {
            if (listener == null || isDestroyed()) {
                return;
            }
            if (ok) {
                listener.onSucceed(result);
            } else {
                listener.onFail(error);
            }
            listener.onEnd(call);
        });
    }

    private void unregister(LifecycleEventObserver observer) {
        if (mOwner != null) {
            main().post(() -> mOwner.getLifecycle().removeObserver(observer));
        }
    }

    private boolean isDestroyed() {
        return mOwner != null
                && mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private static synchronized Handler main() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main().post(task);
        }
    }

    /** The T of OnHttpListener<T> as the listener's class binds it; Object.class when unbound. */
    static Type resultType(Object listener) {
        if (listener == null) {
            return Object.class;
        }
        Type found = find(listener.getClass(), new HashMap<>());
        if (found instanceof Class || found instanceof ParameterizedType) {
            return found;
        }
        return Object.class;
    }

    private static Type find(Class<?> c, Map<TypeVariable<?>, Type> env) {
        if (c == null || c == Object.class) {
            return null;
        }
        Type[] interfaces = c.getGenericInterfaces();
        Type[] supers = new Type[interfaces.length + 1];
        supers[0] = c.getGenericSuperclass();
        System.arraycopy(interfaces, 0, supers, 1, interfaces.length);
        for (Type sup : supers) {
            Type found = null;
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                Class<?> raw = (Class<?>) p.getRawType();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof TypeVariable && env.containsKey(args[i])) {
                        args[i] = env.get(args[i]);
                    }
                }
                if (raw == OnHttpListener.class) {
                    return args[0];
                }
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                TypeVariable<?>[] params = raw.getTypeParameters();
                for (int i = 0; i < params.length && i < args.length; i++) {
                    next.put(params[i], args[i]);
                }
                found = find(raw, next);
            } else if (sup instanceof Class) {
                if (sup == OnHttpListener.class) {
                    return Object.class;
                }
                found = find((Class<?>) sup, new HashMap<>());
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
