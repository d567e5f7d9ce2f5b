/*
 * Wraps the NIM SDK's QChat services behind one lazily created shared instance: logging in,
 * applying to join a server, loading a channel's message history, marking a channel read, and
 * registering observers. Each request is asynchronous, so results arrive only through the
 * RequestCallback set on the returned future, and no method here returns a result to its caller.
 * registerObservers keeps the latest connection status in the public status field.
 * QChatMessageSender.sendText reads that field to decide whether to log in before sending, and it
 * stays null until the status observer has fired. loginWithCallback reports its final outcome
 * through LoginCallback.
 */
package app.qchat;

import android.util.Log;

import app.util.log.LogMessageUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

import java.util.List;

public class QChatManager {

    /**
     * Set lazily by getInstance. The constructor is public, so other instances can still be made,
     * and each has its own status field.
     */
    private static QChatManager instance = null;

    public QChatManager() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, stops two threads that both saw null from each creating one.
     */
    public static QChatManager getInstance() {
        if (instance == null) {
            synchronized (QChatManager.class) {
                if (instance == null) {
                    instance = new QChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests one channel's history with only the server and channel ids set, leaving other query
     * options at the SDK defaults. On success it logs the whole result, then each message's
     * content followed by ==.
     */
    public void loadMessageHistory(long serverId, long channelId) {
        QChatGetMessageHistoryParam qChatGetMessageHistoryParam;
        QChatMessageService qChatMessageService = NIMClient.getService(QChatMessageService.class);
        qChatGetMessageHistoryParam = new QChatGetMessageHistoryParam(serverId, channelId);
        qChatMessageService.getMessageHistory(qChatGetMessageHistoryParam).setCallback(new RequestCallback<QChatGetMessageHistoryResult>() {
            @Override
            public void onSuccess(QChatGetMessageHistoryResult qChatGetMessageHistoryResult) {
                Log.i("QChat", LogMessageUtils.newBuilderString("history").append(qChatGetMessageHistoryResult.toString()).toString());
                for (int i = 0; i < qChatGetMessageHistoryResult.getMessages().size(); i++) {
                    Log.i("QChat", qChatGetMessageHistoryResult.getMessages().get(i).getContent() + "==");
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * serverId arrives as decimal text and is parsed by Long.valueOf, so "42" becomes 42L. Null or
     * non-numeric text throws NumberFormatException before any request is sent. The join request
     * carries a fixed postscript.
     */
    public void joinServer(String serverId) {

        QChatApplyServerJoinParam qChatApplyServerJoinParam = new QChatApplyServerJoinParam(Long.valueOf(serverId));
        qChatApplyServerJoinParam.setPostscript("申请加入服务器");
        NIMClient.getService(QChatServerService.class).applyServerJoin(qChatApplyServerJoinParam).setCallback(new RequestCallback<QChatApplyServerJoinResult>() {
            @Override
            public void onSuccess(QChatApplyServerJoinResult qChatApplyServerJoinResult) {
                Log.i("QChat", LogMessageUtils.newBuilderString("login success").append(qChatApplyServerJoinResult.toString()).toString());

            }

            @Override
            public void onFailed(int code) {
                Log.i("QChat", "login failed" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });

        NIMClient.getService(QChatServiceObserver.class).observeMessageStatusChange(new Observer<QChatMessage>() {
            @Override
            public void onEvent(QChatMessage qChatMessage) {

            }
        }, true);
    }

    /**
     * With no callback, the outcome is only logged, but a 408 timeout is still retried.
     */
    public void login() {
        loginWithCallback(null);
    }

    // retries the login when it fails with a timeout (408)
    public void loginWithCallback(LoginCallback callback) {
        // The login parameter is sent with nothing set, so every login option comes from the SDK.
        // The same callback object is handed to each retry, so it hears only the outcome of the
        // last attempt.
        QChatLoginParam qChatLoginParam = new QChatLoginParam();
        NIMClient.getService(QChatService.class).login(qChatLoginParam).setCallback(new RequestCallback<QChatLoginResult>() {
            @Override
            public void onSuccess(QChatLoginResult qChatLoginResult) {
                Log.i("QChat", "login success");
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailed(int code) {
                Log.i("QChat", "login failed" + code);
                // Only code 408 triggers a retry. It retries at once with no delay or attempt
                // limit, so a server that keeps timing out causes endless retries. Any other code,
                // or an exception (as EXCEPTION_CODE), ends the chain and is told to the callback.
                if (code == 408) {
                    loginWithCallback(callback);
                } else if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onFailed(EXCEPTION_CODE);
                }
            }
        });
    }

    /**
     * Each of the three observers is registered with true as its flag, and calling this method
     * again adds them again.
     */
    public void registerObservers() {
        NIMClient.getService(QChatServiceObserver.class).observeUnreadInfoChanged(new Observer<QChatUnreadInfoChangedEvent>() {
            @Override
            public void onEvent(QChatUnreadInfoChangedEvent qChatUnreadInfoChangedEvent) {

            }
        }, true);

        NIMClient.getService(QChatServiceObserver.class).observeStatusChange(new Observer<QChatStatusChangeEvent>() {
            @Override
            public void onEvent(QChatStatusChangeEvent qChatStatusChangeEvent) {
                // Every status event overwrites the shared field that QChatMessageSender.sendText
                // compares with LOGINED. Before the first event it stays null, and a null status
                // makes sendText log in first.
                status = qChatStatusChangeEvent.getStatus();
            }
        }, true);

        // 监听消息接收
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(new Observer<List<QChatMessage>>() {
            @Override
            public void onEvent(List<QChatMessage> qChatMessages) {
                // Messages arrive as a list, so the batch size is logged first and then each
                // message in turn.
                Log.i("QChat", LogMessageUtils.newBuilderString("onEvent").append(qChatMessages.size()).toString());
                for (QChatMessage message : qChatMessages) {
                    Log.i("QChat", LogMessageUtils.newBuilderString("onEvent").append(message.toString()).toString());
                }
            }
        }, true);
    }


    /**
     * Sends a read mark for the whole channel. The caller gets no result back from this method.
     */
    public void markMessageRead(long serverId, long channelId) {
        QChatMarkMessageReadParam qChatMarkMessageReadParam = new QChatMarkMessageReadParam(serverId, channelId, 0L);
        QChatMessageService qChatMessageService = NIMClient.getService(QChatMessageService.class);
        qChatMessageService.markMessageRead(qChatMarkMessageReadParam).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });


    }

    /** The code a request that ended in an SDK exception is reported with, as the SDK's own callbacks do. */
    static final int EXCEPTION_CODE = 1000;

    /**
     * Receives the final result of loginWithCallback: onComplete after a successful login, or
     * onFailed with a code other than 408, or with EXCEPTION_CODE after an exception. A 408
     * reaches neither method, since it is retried instead.
     */
    public interface LoginCallback {
        void onComplete();

        void onFailed(int code);
    }

    /**
     * The last status delivered by the observer in registerObservers, or null before any event. It
     * is public and read directly by QChatMessageSender.
     */
    public StatusCode status;

}
