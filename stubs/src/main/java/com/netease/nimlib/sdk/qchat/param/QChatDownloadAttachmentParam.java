// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): fetch a message's file (or its thumbnail).
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatDownloadAttachmentParam {

    private final QChatMessage message;
    private final boolean thumb;

    public QChatDownloadAttachmentParam(QChatMessage message, boolean thumb) {
        this.message = message;
        this.thumb = thumb;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
