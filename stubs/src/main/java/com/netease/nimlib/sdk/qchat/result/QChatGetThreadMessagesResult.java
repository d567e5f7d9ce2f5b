// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a thread's root message and replies.
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.util.List;

public class QChatGetThreadMessagesResult {

    private final QChatMessage threadMessage;
    private final QChatMessageThreadInfo threadInfo;
    private final List<QChatMessage> messages;

    public QChatGetThreadMessagesResult(QChatMessage threadMessage, QChatMessageThreadInfo threadInfo, List<QChatMessage> messages) {
        this.threadMessage = threadMessage;
        this.threadInfo = threadInfo;
        this.messages = messages;
    }

    /**
     * Only the replies can be read here; the SDK's result also returns the thread's root message
     * and its summary.
     */
    public List<QChatMessage> getMessages() {
        return messages;
    }
}
