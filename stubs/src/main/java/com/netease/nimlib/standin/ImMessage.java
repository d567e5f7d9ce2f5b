// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the one implementation of IMMessage.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.UUID;

public final class ImMessage implements IMMessage {

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final MsgDirectionEnum direct;
    private final String content;
    private final long time;
    private final MsgAttachment attachment;
    private volatile MsgStatusEnum status;
    private volatile AttachStatusEnum attachStatus = AttachStatusEnum.def;

    private ImMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                      MsgDirectionEnum direct, String content, long time, MsgAttachment attachment, MsgStatusEnum status) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.direct = direct;
        this.content = content;
        this.time = time;
        this.attachment = attachment;
        this.status = status;
    }

    /** A message from the signed-in account, not yet sent. */
    public static ImMessage outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
                                     MsgAttachment attachment) {
        return new ImMessage(UUID.randomUUID().toString(), sessionId, sessionType, Services.IM.account(), type,
                MsgDirectionEnum.Out, content == null ? "" : content, Clock.next(), attachment, MsgStatusEnum.sending);
    }

    /** A message another account sent to the signed-in one (P2P: the session is the sender). */
    static ImMessage incoming(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum type,
                              String content, MsgAttachment attachment) {
        return new ImMessage(UUID.randomUUID().toString(), sessionId, sessionType, fromAccount, type,
                MsgDirectionEnum.In, content == null ? "" : content, Clock.next(), attachment, MsgStatusEnum.unread);
    }

    /** The receiver's copy of a P2P message sent from the signed-in account: its session is the sender. */
    static ImMessage delivered(IMMessage sent) {
        return delivered(sent, sent.getAttachment());
    }

    /** The receiver's copy carrying the attachment as the receiver's side reads it. */
    static ImMessage delivered(IMMessage sent, MsgAttachment attachment) {
        return new ImMessage(sent.getUuid(), sent.getFromAccount(), sent.getSessionType(), sent.getFromAccount(),
                sent.getMsgType(), MsgDirectionEnum.In, sent.getContent(), sent.getTime(), attachment,
                MsgStatusEnum.unread);
    }

    public static ImMessage empty(String sessionId, SessionTypeEnum sessionType, long time) {
        return new ImMessage(null, sessionId, sessionType, null, MsgTypeEnum.text, MsgDirectionEnum.Out, "", time, null,
                MsgStatusEnum.draft);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    /** The sender's profile name as held now, or null. */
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
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public String toString() {
        return "IMMessage{uuid=" + uuid + ", session=" + sessionType + ":" + sessionId + ", from=" + fromAccount
                + ", type=" + msgType + ", content=" + content + ", time=" + time + ", status=" + status + "}";
    }
}
