// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a channel message.
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public interface QChatMessage extends Serializable {
    String getContent();
}
