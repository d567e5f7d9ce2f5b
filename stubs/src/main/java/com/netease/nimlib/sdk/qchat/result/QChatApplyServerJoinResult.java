// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): the result of a join request.
package com.netease.nimlib.sdk.qchat.result;

public class QChatApplyServerJoinResult {

    private final long serverId;
    private final String account;

    public QChatApplyServerJoinResult(long serverId, String account) {
        this.serverId = serverId;
        this.account = account;
    }

    @Override
    public String toString() {
        return "QChatApplyServerJoinResult{serverId=" + serverId + ", account=" + account + "}";
    }
}
