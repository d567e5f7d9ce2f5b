package com.alneto.app.app;

import android.app.Application;

import com.alneto.app.http.model.RequestHandler;
import com.alneto.app.http.model.RequestServer;
import com.alneto.app.manager.ActivityManager;
import com.hjq.http.EasyConfig;
import com.alneto.app.utils.UmengNotificationService;
import com.hjq.toast.ToastUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.concurrent.TimeUnit;

import app.nim.attachment.CustomAttachmentParser;
import app.nim.attachment.NimSdkConfig;

import app.contact.UserInfoManager;
import app.qchat.QChatManager;
import app.util.AppUtils;
import app.util.UserManager;
import okhttp3.OkHttpClient;

import app.alneto.main.EventBusIndex;
import org.greenrobot.eventbus.EventBus;

/**
 * The application: opens the session store and the HTTP client at start; initSdk() starts the
 * outside SDKs once the user has accepted the agreement.
 */
public final class AppApplication extends Application {

    /**
     * Set in onCreate and null before it, so initSdk() may only run after the application has
     * started.
     */
    private static AppApplication instance;

    static {
        // Once per process: the default EventBus looks subscribers up in the generated index.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
    }

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The session store opens before the HTTP client, because RequestHandler reads the user
        // token from it on every request.
        UserManager.initStore(this);
        AppUtils.init(this);
        ActivityManager.getInstance().init(this);
        ToastUtils.init(this);
        // One object serves as both reply parser and interceptor, so parsing and the token header
        // stay together.
        RequestHandler handler = new RequestHandler();
        // Connect and read each give up after 15 seconds, and RequestHandler.requestFail turns the
        // timeout into a network failure message.
        EasyConfig.with(new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build())
                .setServer(new RequestServer())
                .setHandler(handler)
                .setInterceptor(handler)
                .into();
    }

    /** Starts the SDKs that may only run after the privacy agreement; called on every start. */
    public static void initSdk() {
        NIMClient.init(instance, NimSdkConfig.getLoginInfo(), NimSdkConfig.buildSdkOptions(instance));
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        UserInfoManager.getInstance().init();
        QChatManager.getInstance().registerObservers();
        // Push: messages go to UmengNotificationService; the device token is kept for the login
        // requests, which send it as umeng_device_token.
        PushAgent push = PushAgent.getInstance(instance);
        push.setPushIntentServiceClass(UmengNotificationService.class);
        push.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UserManager.putValue("umeng_token", deviceToken);
            }

            // A failed registration leaves the stored token as it was.
            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });
    }
}
