/*
 * Packs a server id, an accid, a postscript string and an optional Property for service 0x18,
 * command 0x26, then logs each value on its own line.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 拒绝邀请用户加入服务器
 */

public class QChatRejectServerInviteRequest extends Request {
    private final long serverId;
    private final String accid;
    /**
     * postscript and property are not final, but they are set only in the constructor.
     */
    private String postscript;
    private Property property;

    /**
     * @param accid 被邀请人accid
     */
    public QChatRejectServerInviteRequest(long serverId, String accid, String postscript, Property property) {
        this.serverId = serverId;
        this.accid = accid;
        this.postscript = postscript;
        this.property = property;

    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putLong(this.serverId);
        packet.putString(this.accid);
        // Substituting an empty string for null keeps the postscript slot present. The layout is
        // always server id, accid and postscript, then the optional Property.
        if (postscript == null) {
            packet.putString("");
        } else {
            packet.putString(postscript);
        }
        // When property is null, the packet ends after the postscript.
        if (property != null) {
            packet.putProperty(property);
        }
        NimLog.info("************ QChatRejectServerInviteRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "accid = " + accid);
        // Logs the raw field, so a null postscript shows as "null" here although an empty string
        // was packed.
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "property = " + property);
        NimLog.info("************ QChatRejectServerInviteRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x26;
    }
}
