// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): a message to send to a channel.
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A channel message to send; unlike the SDK class, this stub keeps env, mentionedAll, needBadge,
 * needPushNick and pushEnable without getters, so nothing here reads them.
 */
public class QChatSendMessageParam {

    private final long serverId;
    private final long channelId;
    private final MsgTypeEnum type;
    private String body;
    private MsgAttachment attachment;
    private String env;
    private boolean historyEnable = true;
    private boolean mentionedAll;
    private boolean needBadge = true;
    private boolean needPushNick = true;
    private boolean pushEnable;

    public QChatSendMessageParam(long serverId, long channelId, MsgTypeEnum type) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public MsgTypeEnum getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /** False: the message is delivered but not kept in the channel history. */
    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(boolean historyEnable) {
        this.historyEnable = historyEnable;
    }

    public void setMentionedAll(boolean mentionedAll) {
        this.mentionedAll = mentionedAll;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }
}
