// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): the one implementation of QChatMessage.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.UUID;

final class QcMessage implements QChatMessage {

    private final long serverId;
    private final long channelId;
    private final String uuid;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private final String threadUuid;

    QcMessage(long serverId, long channelId, String fromAccount, MsgTypeEnum msgType, String content,
              MsgAttachment attachment, String threadUuid) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.uuid = UUID.randomUUID().toString();
        this.fromAccount = fromAccount;
        this.msgType = msgType == null ? MsgTypeEnum.text : msgType;
        this.content = content;
        this.attachment = attachment;
        // The time comes from the in-process Clock, not from a server as on messages the SDK
        // delivers.
        this.time = Clock.next();
        this.threadUuid = threadUuid == null ? uuid : threadUuid;
    }

    @Override
    public long getQChatServerId() {
        return serverId;
    }

    @Override
    public long getQChatChannelId() {
        return channelId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        NimUserInfo info = fromAccount == null ? null : Services.IM.getUserInfo(fromAccount);
        return info == null ? null : info.getName();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean isRootThread() {
        return uuid.equals(threadUuid);
    }

    @Override
    public String getThreadUuid() {
        return threadUuid;
    }

    @Override
    public String toString() {
        return "QChatMessage{server=" + serverId + ", channel=" + channelId + ", uuid=" + uuid + ", from=" + fromAccount
                + ", type=" + msgType + ", content=" + content + ", time=" + time
                + (isRootThread() ? "" : ", thread=" + threadUuid) + "}";
    }
}
