/*
 * Packs a server id, then an accid list, an optional postscript and an optional Property, and
 * sends them as service 0x18, command 0x24. Each value is logged on its own line after packing.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

/**
 * 邀请用户加入服务器
 */

public class QChatInviteServerMembersRequest extends Request {

    private final long serverId;
    private final List<String> accids;
    private String postscript;
    private Property property;

    /**
     * @param serverId 服务器id
     * @param accids 需要邀请的用户accid的list
     * @param postscript 邀请附言
     */
    public QChatInviteServerMembersRequest(long serverId, List<String> accids, String postscript, Property property) {
        this.serverId = serverId;
        this.accids = accids;
        this.postscript = postscript;
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        // The server id is always written first. The other three fields follow only when non-null,
        // so a packet can hold anything from the id alone to all four fields.
        packet.putLong(serverId);
        if(accids != null) {
            PackHelper.packCollection(packet, accids);
        }
        // A null postscript is left out entirely rather than written as an empty string.
        if (postscript != null) {
            packet.putString(postscript);
        }
        if (property != null) {
            packet.putProperty(property);
        }
        NimLog.info("************ QChatInviteServerMembersRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestField(getServiceId(), getCommandId(), "accids", accids);
        // String concatenation turns a null postscript or property into the text "null" in the
        // log.
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "property = " + property);
        NimLog.info("************ QChatInviteServerMembersRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x24;
    }
}
