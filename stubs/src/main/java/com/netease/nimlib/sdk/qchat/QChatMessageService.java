// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat channel messages.
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

public interface QChatMessageService {
    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param);

    InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param);
}
