// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a reply to a channel message.
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatReplyMessageParam {

    private final QChatSendMessageParam sendParam;
    private final QChatMessage replyMessage;

    public QChatReplyMessageParam(QChatSendMessageParam sendParam, QChatMessage replyMessage) {
        this.sendParam = sendParam;
        this.replyMessage = replyMessage;
    }

    public QChatSendMessageParam getSendParam() {
        return sendParam;
    }

    public QChatMessage getReplyMessage() {
        return replyMessage;
    }
}
