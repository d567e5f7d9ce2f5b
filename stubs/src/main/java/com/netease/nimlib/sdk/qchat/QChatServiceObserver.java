// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat events.
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

public interface QChatServiceObserver {
    void observeStatusChange(Observer<QChatStatusChangeEvent> observer, boolean register);

    void observeUnreadInfoChanged(Observer<QChatUnreadInfoChangedEvent> observer, boolean register);

    /** Messages from other accounts; the signed-in account's own sends are not echoed here. */
    void observeReceiveMessage(Observer<List<QChatMessage>> observer, boolean register);

    void observeMessageStatusChange(Observer<QChatMessage> observer, boolean register);

    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);
}
