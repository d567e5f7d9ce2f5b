// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): sign-in, status and
// message events, server join, history, kept in the process.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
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

import java.util.ArrayList;
import java.util.List;

final class QChatCore implements QChatService, QChatServiceObserver, QChatServerService, QChatMessageService {

    private final NimCore im;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private final Calls.Observers<QChatStatusChangeEvent> statusObservers = new Calls.Observers<>();
    private final Calls.Observers<QChatUnreadInfoChangedEvent> unreadObservers = new Calls.Observers<>();
    private final Calls.Observers<List<QChatMessage>> receiveObservers = new Calls.Observers<>();
    private final Calls.Observers<QChatMessage> messageStatusObservers = new Calls.Observers<>();

    QChatCore(NimCore im) {
        this.im = im;
    }

    @Override
    public InvocationFuture<QChatLoginResult> login(QChatLoginParam param) {
        status = StatusCode.LOGINED;
        statusObservers.fire(new QChatStatusChangeEvent(StatusCode.LOGINED));
        return Calls.success(new QChatLoginResult());
    }

    @Override
    public void observeStatusChange(Observer<QChatStatusChangeEvent> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeUnreadInfoChanged(Observer<QChatUnreadInfoChangedEvent> observer, boolean register) {
        unreadObservers.register(observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<QChatMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMessageStatusChange(Observer<QChatMessage> observer, boolean register) {
        messageStatusObservers.register(observer, register);
    }

    @Override
    public InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param) {
        return Calls.success(new QChatApplyServerJoinResult(param.getServerId(), im.account()));
    }

    /** No call in this stand-in sends QChat messages yet, so every history is empty. */
    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param) {
        return Calls.success(new QChatGetMessageHistoryResult(new ArrayList<>()));
    }

    /** With no messages there are no unread counts to change. */
    @Override
    public InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param) {
        return Calls.success(null);
    }
}
