// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a member of a QChat server.
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public interface QChatServerMember extends Serializable {
    long getServerId();

    String getAccid();

    String getNick();

    String getAvatar();
}
