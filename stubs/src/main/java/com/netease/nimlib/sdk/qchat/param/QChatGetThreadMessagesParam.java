// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): the replies of one thread.
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;

public class QChatGetThreadMessagesParam {

    private final QChatMessage message;
    private final QChatMessageQueryOption messageQueryOption;

    public QChatGetThreadMessagesParam(QChatMessage message, QChatMessageQueryOption messageQueryOption) {
        this.message = message;
        this.messageQueryOption = messageQueryOption;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageQueryOption getMessageQueryOption() {
        return messageQueryOption;
    }
}
