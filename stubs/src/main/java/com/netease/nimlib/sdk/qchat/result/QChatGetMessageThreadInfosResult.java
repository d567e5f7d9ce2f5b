// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): thread summaries by root message uuid.
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.util.Map;

public class QChatGetMessageThreadInfosResult {

    private final Map<String, QChatMessageThreadInfo> messageThreadInfoMap;

    public QChatGetMessageThreadInfosResult(Map<String, QChatMessageThreadInfo> messageThreadInfoMap) {
        this.messageThreadInfoMap = messageThreadInfoMap;
    }

    /** Only messages that have replies appear. */
    public Map<String, QChatMessageThreadInfo> getMessageThreadInfoMap() {
        return messageThreadInfoMap;
    }
}
