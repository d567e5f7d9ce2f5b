// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat servers.
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;

public interface QChatServerService {
    InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param);
}
