// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a channel message.
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface QChatMessage extends Serializable {
    long getQChatServerId();

    long getQChatChannelId();

    String getUuid();

    String getFromAccount();

    /** The sender's profile name, or null. */
    String getFromNick();

    MsgTypeEnum getMsgType();

    /** The text of a text message. */
    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    /** False for a reply: replies belong to the thread of the message they answer. */
    boolean isRootThread();

    /** The uuid of the thread's root message (a root message's own uuid). */
    String getThreadUuid();
}
