// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): the message as sent.
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatSendMessageResult {

    private final QChatMessage sentMessage;

    public QChatSendMessageResult(QChatMessage sentMessage) {
        this.sentMessage = sentMessage;
    }

    public QChatMessage getSentMessage() {
        return sentMessage;
    }

    @Override
    public String toString() {
        return "QChatSendMessageResult{sentMessage=" + sentMessage + "}";
    }
}
