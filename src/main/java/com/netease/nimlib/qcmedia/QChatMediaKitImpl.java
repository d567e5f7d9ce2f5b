/*
 * Implements the media kit over two back ends: QChat requests through NIMClient for channel
 * settings, online members and RTC tokens, and calls on the object from f.t.d.b.b.a.a.a() for
 * initialising, logging in, joining and leaving rooms. connect logs in with a fetched token when
 * needed, then joinRtcRoom, JoinRoomCallback and JoinRtcChannelCallback join the room and the RTC
 * channel in turn and store the controller in rtcChannel. serverId, channelId and rtcChannel hold
 * the shared connection state, and a main-looper handler renews the token ahead of expiry.
 * Observers registered at initialise tear the connection down on logout, kick, ban, or leaving the
 * connected server or channel.
 */
package com.netease.nimlib.qcmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.log.LogMessageUtils;

import com.netease.nimlib.log.core.wrapper.NimLog;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.inner.sdk.services.QChatRTCChannelService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatServerEnterLeaveAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelVisibilityAttachment;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QCMCallback2;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelController;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelListener;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaAudioQuality;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaRTCChannelInfo;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaServerConfig;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaVideoParams;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelInfoParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaUpdateRTCChannelInfoParam;
import com.netease.yunxin.kit.roomkit.api.NECallback;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions;
import com.netease.yunxin.kit.roomkit.api.model.NERoomKitServerConfig;
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener;
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams;

import i.k2;

import java.util.HashMap;
import java.util.List;

public class QChatMediaKitImpl implements QChatMediaKit
{
    /**
     * Server and channel of the current or last connection. joinRtcRoom sets them before its join
     * request, and JoinRtcChannelCallback, getRTCChannelRoomController and the notification
     * observer read them. Both start at 0, and disconnect does not reset them.
     */
    long serverId = 0;
    long channelId = 0;
    /**
     * A non-null controller holding a room context means connected (see isConnected). It is set by
     * a successful RTC join or lazily by getRTCChannelRoomController, and cleared inside
     * disconnectRoom's leave callback.
     */
    QChatRtcChannelControllerImpl rtcChannel = null;
    /**
     * Elapsed-realtime instant, in ms, at which the current token expires; it is set to 0 when a
     * refresh starts and written again when a token arrives.
     */
    private long tokenExpireTime = 0;

    /**
     * One listener shared by every controller this kit creates; ensureRtcChannelListener builds it
     * once.
     */
    QChatRTCChannelListener rtcChannelListener;
    private Observer<StatusCode> statusObserver;
    private Observer<QChatStatusChangeEvent> statusChangeObserver;
    private Observer<List<QChatSystemNotification>> systemNotificationObserver;

    private NEAuthListener authListener;

    /**
     * Serves both as the handler message code and as a threshold in ms: a token whose lifetime is
     * below 300000 ms (5 minutes) gets no scheduled refresh.
     */
    private static final int MSG_REFRESH_TOKEN = 300000;

    /**
     * Bound to the main looper, so token refreshes run on the main thread; pending refreshes are
     * found and cancelled through the MSG_REFRESH_TOKEN code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            switch(msg.what)
            {
                case MSG_REFRESH_TOKEN:
                    // Fetches a new token for this device, passes it to renewToken, and
                    // reschedules itself from the new TTL, so refreshes repeat for as long as each
                    // token lives at least 300000 ms.
                    tokenExpireTime = 0;
                    NimLog.info("QChatMediaKit","getRTCChannelToken start");
                    NIMClient.getService(QChatRTCChannelService.class).getRTCChannelToken(new QChatGetRTCChannelTokenParam(f.t.d.b.b.a.a.a().getDeviceId())).setCallback(new RequestCallbackWrapper<QChatGetRTCChannelTokenResult>()
                    {
                        @Override
                        public void onResult(int code, QChatGetRTCChannelTokenResult result, Throwable exception)
                        {
                            NimLog.info("QChatMediaKit","getRTCChannelToken result: code = "+code);
                            // A failed fetch reschedules nothing; only a later TOKEN_EXPIRED event
                            // or a QChat login can start the next attempt.
                            if(code!=200)
                                return;
                            f.t.d.b.b.a.a.a().getAuthService().renewToken(result.getToken(), new NECallback<k2>()
                            {
                                @Override
                                public void onResult(int code, @Nullable String message, @Nullable k2 data)
                                {
                                    NimLog.info("QChatMediaKit","renewToken result: code = "+code+",message = "+message);
                                }
                            });
                            // The TTL is in seconds. For example, 3600 gives 3600000 ms, which
                            // passes the 300000 check and schedules the next refresh 3360000 ms
                            // ahead. This is scheduled without waiting for renewToken, whose
                            // result is only logged.
                            long expireTime = result.getTtl()*1000L;
                            tokenExpireTime = SystemClock.elapsedRealtime()+expireTime;
                            if (expireTime>=MSG_REFRESH_TOKEN) {
                                scheduleTokenRefresh(expireTime);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Starts asynchronous initialisation with the app key and no server config. It registers the
     * observers at once, without waiting for the init result, which reaches the caller as
     * ERROR_RTC with the init code.
     */
    @Override
    public void initialize(Context context, QCMCallback<Void> callback)
    {
        NimLog.info("QChatMediaKit","initialize start");

        NERoomKitOptions options = new NERoomKitOptions(NIMClient.getAppKey(), true, true, null, new HashMap<>(0));

        f.t.d.b.b.a.a.a().initialize(context, options, new NECallback<k2>()
        {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable k2 data)
            {
                if(callback == null)
                    return;
                NimLog.info("QChatMediaKit","initialize result: code = "+code+",message = "+message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });

        registerObservers();
        NimLog.info("QChatMediaKit","initialize end");
    }

    /**
     * Differs from the two-argument initialize only when serverConfig is non-null: its RTC channel
     * server is set as the room server inside a new NEServerConfig. A null serverConfig behaves
     * exactly like the other overload.
     */
    @Override
    public void initialize(Context context, QChatMediaServerConfig serverConfig, QCMCallback<Void> callback)
    {
        NimLog.info("QChatMediaKit","initialize start");
        NEServerConfig neServerConfig = null;
        if (serverConfig != null)
        {
            neServerConfig = new NEServerConfig();
            NERoomKitServerConfig roomKitServer = new NERoomKitServerConfig();
            neServerConfig.setRoomKitServerConfig(roomKitServer);
            roomKitServer.setRoomServer(serverConfig.getRtcChannelServer());
        }
        NERoomKitOptions options = new NERoomKitOptions(NIMClient.getAppKey(), true, true, neServerConfig, new HashMap<>(0));
        f.t.d.b.b.a.a.a().initialize(context, options, new NECallback<k2>()
        {
            @Override
            public void onResult(int code, @Nullable String message, @Nullable k2 data)
            {
                if(callback == null)
                    return;
                NimLog.info("QChatMediaKit","initialize result: code = "+code+",message = "+message);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
            }
        });

        registerObservers();
        NimLog.info("QChatMediaKit","initialize end");
    }

    /**
     * Requests the channel's RTC settings from QChat and converts them. Audio and video arrive as
     * JSON strings, are parsed with fromJson into model objects, and are combined with the member
     * limit. Both outcomes carry ERROR_QCHAT with the server code, where 200 means success.
     */
    @Override
    public void getRTCChannelInfo(QChatMediaGetRTCChannelInfoParam param, QCMCallback<QChatMediaRTCChannelInfo> callback)
    {
        NimLog.info("QChatMediaKit","getRTCChannelInfo start");
        NIMClient.getService(QChatRTCChannelService.class).getRTCChannelRoomInfo(new QChatGetRTCChannelInfoParam(param.getServerId(), param.getChannelId())).setCallback(new RequestCallbackWrapper<QChatGetRTCChannelInfoResult>()
        {
            @Override
            public void onResult(int code, QChatGetRTCChannelInfoResult result, Throwable exception)
            {
                NimLog.info("QChatMediaKit","getRTCChannelInfo result，code = "+code+",exception = "+exception);
                if(callback == null)
                    return;
                if (code==200) {
                    QChatRTCChannelInfo channelInfo = result.getRtcChannelInfo();
                    QChatMediaAudioQuality audio = QChatMediaAudioQuality.fromJson(channelInfo.getAudio());
                    QChatMediaVideoParams video = QChatMediaVideoParams.fromJson(channelInfo.getVideo());
                    QChatMediaRTCChannelInfo rtcChannelInfo = new QChatMediaRTCChannelInfo(channelInfo.getLimit(),audio,video);
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "", rtcChannelInfo);
                } else {
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "get RTC channel info failed", null);
                }
            }
        });
        NimLog.info("QChatMediaKit","getRTCChannelInfo end");
    }

    /**
     * Does the reverse of getRTCChannelInfo: the model's audio and video objects are serialised to
     * JSON before sending, and a null one stays a null string. The callback gets the raw QChat
     * code with an empty message whether or not the update succeeded.
     */
    @Override
    public void updateRTCChannelInfo(QChatMediaUpdateRTCChannelInfoParam param, QCMCallback<Void> callback)
    {
        NimLog.info("QChatMediaKit","updateRTCChannelInfo start");
        QChatMediaRTCChannelInfo mediaChannelInfo = param.getRtcChannelInfo();
        String audio = null;
        String video = null;
        QChatMediaAudioQuality audioQuality = mediaChannelInfo.getAudio();
        if(audioQuality!=null)
            audio = audioQuality.toJson();
        QChatMediaVideoParams videoParams = mediaChannelInfo.getVideo();
        if(videoParams!=null)
            video = videoParams.toJson();
        QChatRTCChannelInfo rtcChannelInfo = new QChatRTCChannelInfo(mediaChannelInfo.getLimit(),audio,video);
        // Builds a separate parameter object purely for the debug log; the request below builds
        // its own from the same values.
        NimLog.debug("QChatMediaKit","updateRTCChannelInfo param = "+new QChatUpdateRTCChannelInfoParam(param.getServerId(),param.getChannelId() , rtcChannelInfo));
        NIMClient.getService(QChatRTCChannelService.class).updateRTCChannelInfo(new QChatUpdateRTCChannelInfoParam(param.getServerId(),param.getChannelId() , rtcChannelInfo)).setCallback(new RequestCallbackWrapper<Void>()
        {
            @Override
            public void onResult(int code, Void aVoid, Throwable exception)
            {
                NimLog.info("QChatMediaKit","updateRTCChannelInfo result，code = "+code+",exception = "+exception);
                if(callback == null)
                    return;
                callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "", null);
            }
        });
        NimLog.info("QChatMediaKit","updateRTCChannelInfo end");
    }

    /**
     * Fetches the members currently in the channel's RTC room. On code 200 the server's list goes
     * to the caller unchanged; otherwise the caller gets null and a fixed message.
     */
    @Override
    public void getRTCChannelOnlineMembers(QChatMediaGetRTCChannelOnlineMembersParam param, QCMCallback<List<? extends QChatServerMember>> callback)
    {
        NimLog.info("QChatMediaKit","getRTCChannelOnlineMembers start");
        NIMClient.getService(QChatRTCChannelService.class).getRTCChannelOnlineMembers(new QChatGetRTCChannelOnlineMembersParam(param.getServerId(),param.getChannelId() )).setCallback(new RequestCallbackWrapper<QChatGetRTCChannelOnlineMembersResult>()
        {
            @Override
            public void onResult(int code, QChatGetRTCChannelOnlineMembersResult result, Throwable exception)
            {
                NimLog.info("QChatMediaKit","getRTCChannelOnlineMembers result，code = "+code+",exception = "+exception);
                if(callback == null)
                    return;
                if (code==200) {
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "", result.getMembers());
                } else {
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "get RTC channel online members failed", null);
                }
            }
        });
        NimLog.info("QChatMediaKit","getRTCChannelOnlineMembers end");
    }

    /**
     * Joins only after the auth service is logged in: if it already is, the join starts at once;
     * otherwise loginByToken fetches a token and logs in first. A login result counts as success
     * under either convention, RTC code 0 or QChat code 200. Any other result goes to the caller
     * without a join.
     */
    @Override
    public void connect(long serverId, long channelId, QChatMediaType type, QCMCallback<Void> callback)
    {
        NimLog.info("QChatMediaKit","connect start");
        if (isLoggedIn()) {
            joinRtcRoom(serverId,channelId, type, callback);
        } else {
            loginByToken(new QCMCallback2<Void>()
            {
                @Override
                public void onResult(QChatMediaErrorType errorType, int code, @Nullable String msg, @Nullable Void data)
                {
                    if((errorType == QChatMediaErrorType.ERROR_RTC && code==0 ) || (errorType == QChatMediaErrorType.ERROR_QCHAT && code==200))
                        joinRtcRoom(serverId,channelId, type, callback);
                    else if(callback != null)
                        callback.onResult(errorType, code, msg, null);
                }
            });
        }
        NimLog.info("QChatMediaKit","connect end");
    }

    /**
     * Rejects a non-RTC type, and a connect while already connected, with code -1. The ids are
     * stored before joinRoom because JoinRtcChannelCallback builds the controller from these
     * fields. The room id is the channel id as text, so 12345 becomes "12345"; the user is the
     * current IM account and the role is "qchatAudience".
     */
    private void joinRtcRoom(long serverId, long channelId, QChatMediaType type, QCMCallback<Void> callback) {
        if (type!=QChatMediaType.RTC) {
            NimLog.error("QChatMediaKit","connect type != QChatMediaType.RTC");
            if(callback == null)
                return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMediaType not support", null);
        } else if (isConnected()) {
            if(callback == null)
                return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMedia already connected", null);
        } else {
            this.serverId = serverId;
            this.channelId = channelId;

            f.t.d.b.b.a.a.a().getRoomService().joinRoom(new NEJoinRoomParams(
                    String.valueOf(channelId), NIMClient.getCurrentAccount(), "qchatAudience", null, new HashMap<>()), new NEJoinRoomOptions(), new JoinRoomCallback(this, channelId, callback));
        }
    }

    /**
     * The public disconnect always passes doLogout true, so the controller is cleared even when
     * leaving the room fails.
     */
    @Override
    public void disConnect(QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit","disConnect start");
        disconnectRoom(true, callback);
        NimLog.info("QChatMediaKit","disConnect end");
    }

    /**
     * Leaves the room, then logs out of the auth service. When not connected, it only reports -1.
     * After the leave, the controller is cleared on code 0 or when doLogout is true. With doLogout
     * false and a failed leave, the controller is kept and isConnected stays true. logoutAuth runs
     * whatever the leave result.
     */
    public void disconnectRoom(boolean doLogout, QCMCallback<Void> callback) {
        if (!isConnected()) {
            NimLog.error("QChatMediaKit","QChatMedia is already disconnected ");
            if(callback == null)
                return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "QChatMedia is already disconnected", null);
        } else {
            // leaveRoom is asynchronous and rtcChannel is cleared only in its callback, so
            // isConnected keeps returning true until the leave completes.
            NERoomContext roomContext = rtcChannel.getRoomContext();
            roomContext.leaveRoom(new NECallback<k2>()
            {
                @Override
                public void onResult(int code, @Nullable String message, @Nullable k2 data)
                {
                    LogMessageUtils.appendAndLog(LogMessageUtils.newBuilderString("disConnect leaveRoom result:channelId = ").append(roomContext.getRoomUuid()).append(" code = ").append(code).append(",message = "),message,"QChatMediaKit");
                    if (code==0||doLogout) {
                        rtcChannel = null;
                    }
                    logoutAuth();
                    if(callback == null)
                        return;
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
                }
            });
        }
    }

    @Override
    public boolean isInitialized() {
        boolean result = f.t.d.b.b.a.a.a().isInitialized();
        NimLog.info("QChatMediaKit","isInitialized result = "+result);
        return result;
    }

    @Override
    public boolean isConnected()
    {
        // A controller alone is not enough; its room context must also be non-null.
        return rtcChannel != null && rtcChannel.getRoomContext() != null;
    }

    /**
     * Returns the stored controller, or else rebuilds one from the room service's context for the
     * stored channelId, looked up by its text form, and attaches the shared listener. Returns null
     * when there is no such context; before any connect the lookup uses "0".
     */
    @Override
    public QChatRTCChannelController getRTCChannelRoomController()
    {
        if(rtcChannel == null)
        {
            NERoomContext roomContext = f.t.d.b.b.a.a.a().getRoomService().getRoomContext(String.valueOf(channelId));
            if (roomContext==null) return null;
            rtcChannel = new QChatRtcChannelControllerImpl(serverId, channelId, roomContext);
            rtcChannel.addRTCChannelListener(rtcChannelListener);
        }
        return rtcChannel;
    }

    private boolean isLoggedIn() {
        boolean result = f.t.d.b.b.a.a.a().getAuthService().isLoggedIn();
        NimLog.info("QChatMediaKit","isLoggedIn result = " + result);
        return result;
    }

    /**
     * Fetches an RTC token for this device's id from QChat, schedules its refresh, then logs the
     * current IM account into the auth service with it. A failed fetch is reported as ERROR_QCHAT
     * with the server code; the login outcome is reported as ERROR_RTC with the login code.
     */
    private void loginByToken(QCMCallback<Void> callback) {
        NimLog.info("QChatMediaKit","login start");
        NIMClient.getService(QChatRTCChannelService.class).getRTCChannelToken(new QChatGetRTCChannelTokenParam(f.t.d.b.b.a.a.a().getDeviceId())).setCallback(new RequestCallbackWrapper<QChatGetRTCChannelTokenResult>()
        {
            @Override
            public void onResult(int code, QChatGetRTCChannelTokenResult result, Throwable exception)
            {
                NimLog.info("QChatMediaKit","login getRTCChannelToken result: code = "+code);
                if(callback == null)
                    return;
                if(code !=200)
                {
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "get RTC channel room token failed", null);
                    return;
                }
                // A TTL of 600 s gives 600000 ms, which is at least 300000, so a refresh is set
                // 360000 ms ahead. A TTL of 240 s gives 240000 ms and schedules none.
                long expireTime = result.getTtl()*1000L;
                tokenExpireTime = SystemClock.elapsedRealtime()+expireTime;
                if (expireTime>=MSG_REFRESH_TOKEN) {
                    scheduleTokenRefresh(expireTime);
                }
                f.t.d.b.b.a.a.a().getAuthService().loginByDynamicToken(NIMClient.getCurrentAccount(), result.getToken(), new NECallback<k2>()
                {
                    @Override
                    public void onResult(int code, @Nullable String message, @Nullable k2 data)
                    {
                        NimLog.info("QChatMediaKit","login result: code = "+code+",message = "+message);
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
                    }
                });
            }
        });
        NimLog.info("QChatMediaKit","login end");
    }

    /**
     * Acts only while logged in, and removes any pending refresh before logging out so no token is
     * fetched afterwards. The logout result is only logged.
     */
    private void logoutAuth() {
        NEAuthService authService = f.t.d.b.b.a.a.a().getAuthService();
        if (authService.isLoggedIn()) {
            handler.removeMessages(MSG_REFRESH_TOKEN);
            authService.logout(new NECallback<k2>()
            {
                @Override
                public void onResult(int code, @Nullable String message, @Nullable k2 data)
                {
                    NimLog.info("QChatMediaKit","Logout result ,code = " +code+",message = "+message);
                }
            });
        }
    }

    /**
     * The delay is the lifetime minus the 240000 ms lead: 300000 gives 60000 ms. Anything at or
     * below the lead, such as 0, is clamped to 0 so the refresh fires at once.
     */
    private void scheduleTokenRefresh(long tokenExpireTime) {
        tokenExpireTime -= 240000;//提前240秒刷新
        if (tokenExpireTime<0) {
            tokenExpireTime = 0;
        }
        LogMessageUtils.logNimLong("preRefreshToken,delayTime = ",tokenExpireTime,"QChatMediaKit");
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_TOKEN), tokenExpireTime);
    }

    /**
     * Each observer and the auth listener is created once and reused, so a second initialize
     * registers the same instances again. IM logout, QChat logout, kick or ban, and leaving the
     * connected server or channel all lead to disconnectRoom(true, null), which only logs when
     * nothing is connected.
     */
    private void registerObservers()
    {
        if(statusObserver == null)
        {
            statusObserver = new Observer<com.netease.nimlib.sdk.StatusCode>()
            {
                @Override
                public void onEvent(StatusCode statusCode)
                {
                    NimLog.info("QChatMediaKit","IM statusCode = "+statusCode);
                    if(statusCode == StatusCode.LOGOUT)
                    {
                        NimLog.info("QChatMediaKit","IM Logout");
                        disconnectRoom(true, null);
                    }
                }
            };
        }
        if(statusChangeObserver == null) {
            statusChangeObserver = new Observer<QChatStatusChangeEvent>()
            {
                @Override
                public void onEvent(QChatStatusChangeEvent event)
                {
                    NimLog.info("QChatMediaKit","qchat statusCode = "+event.getStatus());
                    if(event.getStatus() == StatusCode.LOGOUT|| event.getStatus() == StatusCode.KICKOUT || event.getStatus() == StatusCode.KICK_BY_OTHER_CLIENT || event.getStatus() == StatusCode.FORBIDDEN)
                    {
                        NimLog.info("QChatMediaKit","QChat Logout");
                        disconnectRoom(true, null);
                    } else if(event.getStatus() == StatusCode.LOGINED) {
                        NimLog.info("QChatMediaKit","QChat Logined");
                        if (!isLoggedIn()) return;
                        if (!handler.hasMessages(MSG_REFRESH_TOKEN)) {
                            scheduleTokenRefresh(0);
                        }
                    }
                }
            };
        }
        if(systemNotificationObserver == null) {
            systemNotificationObserver = new Observer<List<QChatSystemNotification>>()
            {
                @Override
                public void onEvent(List<QChatSystemNotification> qChatSystemNotifications)
                {
                    // A matching leave disconnects and returns, so the rest of the batch is not
                    // examined.
                    for (QChatSystemNotification notification : qChatSystemNotifications) {
                        if (notification.getType()==QChatSystemNotificationType.SERVER_ENTER_LEAVE) {
                            // The attachment cast sits inside the try, so an attachment of another
                            // type is logged instead of escaping the observer.
                            try {
                                QChatServerEnterLeaveAttachment attachment = (QChatServerEnterLeaveAttachment)notification.getAttachment();
                                // Only an OUT event for the server of the current or last
                                // connection counts.
                                if (attachment.getInOutType() == QChatInOutType.OUT && serverId == notification.getServerId()) {
                                    NimLog.info("QChatMediaKit","leave Server serverId = "+serverId);
                                    disconnectRoom(true, null);
                                    return;
                                }
                            } catch (Exception e) {
                                NimLog.info("QChatMediaKit","QChatMedia receive system notification SERVER_ENTER_LEAVE deal error:e = "+e);
                            }
                        } else if (notification.getType()==QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE) {
                            try {
                                QChatUpdateChannelVisibilityAttachment attachment = (QChatUpdateChannelVisibilityAttachment)notification.getAttachment();
                                // This case matches on channelId alone, not on the server.
                                if (attachment.getInOutType() == QChatInOutType.OUT &&  channelId == notification.getChannelId()) {
                                    NimLog.info("QChatMediaKit","leave channel channel = "+serverId);
                                    disconnectRoom(true, null);
                                    return;
                                }
                            } catch (Exception e) {
                                NimLog.info("QChatMediaKit","QChatMedia receive system notification CHANNEL_VISIBILITY_UPDATE deal error:e = "+e);
                            }
                        }
                    }
                }
            };
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        NIMClient.getService(QChatServiceObserver.class).observeStatusChange(statusChangeObserver, true);
        NIMClient.getService(QChatServiceObserver.class).observeReceiveSystemNotification(systemNotificationObserver, true);

        if(authListener == null) {
            authListener = new NEAuthListener()
            {
                @Override
                public void onAuthEvent(@NonNull NEAuthEvent neAuthEvent) {
                    NimLog.info("QChatMediaKit","onAuthEvent neAuthEvent = " + neAuthEvent);
                    // On token expiry, any scheduled refresh is replaced by an immediate one.
                    if (neAuthEvent== NEAuthEvent.TOKEN_EXPIRED) {
                        NimLog.info("QChatMediaKit","token expired");
                        handler.removeMessages(MSG_REFRESH_TOKEN);
                        scheduleTokenRefresh(0);
                    }
                }
            };
        }
        // The auth listener is added again on each registerObservers call.
        f.t.d.b.b.a.a.a().getAuthService().addAuthListener(authListener);
        ensureRtcChannelListener();
    }

    /**
     * Creates the shared listener once. Only two events act: an end for any reason other than
     * LEAVE_BY_SELF logs out the auth session, and channel error 30015 runs a full disConnect.
     */
    private void ensureRtcChannelListener()
    {
        if(rtcChannelListener == null)
        {
            rtcChannelListener = new QChatRTCChannelListener()
            {
                @Override
                public void onRTCChannelEnded(QChatMediaEndReason reason)
                {
                    // disconnectRoom calls logoutAuth itself after leaving, so this branch covers
                    // ends that did not go through it.
                    if (reason!=QChatMediaEndReason.LEAVE_BY_SELF) {
                        logoutAuth();
                    }
                }

                @Override
                public void onRtcAudioOutputDeviceChanged(QChatMediaAudioOuputDevice device)
                {

                }

                @Override
                public void onRtcAudioVolumeIndication(List<QChatMemberVolumeInfo> speakers,
                                                       int totalVolume)
                {

                }

                @Override
                public void onMemberJoinRTCChannel(List<String> accountIds)
                {

                }

                @Override
                public void onMemberLeaveRTCChannel(List<String> accountIds)
                {

                }

                @Override
                public void onMemberAudioMuteChanged(String accountId, boolean mute, String channelId)
                {

                }

                @Override
                public void onMemberVideoMuteChanged(String accountId, boolean mute, String channelId)
                {

                }

                @Override
                public void onMemberScreenShareStateChanged(String accountId, boolean stateOn, String channelId)
                {

                }

                @Override
                public void onRtcChannelError(int code)
                {
                    switch (code) {
                        case 30015://该错误码需主动断开连接
                            disConnect(null);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }
}
