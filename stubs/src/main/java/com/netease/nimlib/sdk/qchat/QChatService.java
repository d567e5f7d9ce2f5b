// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat sign-in.
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

public interface QChatService {
    /** Succeeds and reports StatusCode.LOGINED to the status observers. */
    InvocationFuture<QChatLoginResult> login(QChatLoginParam param);
}
