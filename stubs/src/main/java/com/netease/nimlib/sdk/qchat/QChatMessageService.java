// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat channel messages.
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

public interface QChatMessageService {
    /** Stores the message in its channel (kept in history unless historyEnable is off). */
    InvocationFuture<QChatSendMessageResult> sendMessage(QChatSendMessageParam param);

    /** Like sendMessage, in the thread of the replied message. */
    InvocationFuture<QChatSendMessageResult> replyMessage(QChatReplyMessageParam param);

    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param);

    InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(QChatGetMessageThreadInfosParam param);

    InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(QChatGetThreadMessagesParam param);

    /** Files are local here, so this succeeds when the message has a file attachment. */
    InvocationFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param);

    InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param);
}
