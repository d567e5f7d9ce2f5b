// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a change of channel unread counts (not fired yet: no call here makes messages).
package com.netease.nimlib.sdk.qchat.event;

public class QChatUnreadInfoChangedEvent {
}
