/*
 * Packs a server id, an accid, a postscript string and an optional Property for service 0x18,
 * command 0x29, then logs each value on its own line.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 拒绝用户申请加入服务器的操作
 */

public class QChatRejectServerApplyRequest extends Request {
    private final long serverId;
    private final String accid;
    private String postscript;
    private Property property;

    /**
     *
     * @param serverId 服务器id
     * @param accid 要拒绝的用户accid
     * @param postscript 拒绝入服的附言
     */
    public QChatRejectServerApplyRequest(long serverId, String accid, String postscript, Property property) {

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
        // A null postscript is sent as an empty string. A string therefore always follows the
        // accid, and the Property, when present, is always the fourth field.
        if (postscript == null) {
            packet.putString("");
        } else {
            packet.putString(postscript);
        }
        // The Property is the only optional part; leaving it null yields a three-field packet.
        if (property != null) {
            packet.putProperty(property);
        }
        NimLog.info("************ QChatRejectServerApplyRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "accid = " + accid);
        // The log shows the postscript as passed, so a null appears as "null" even though an empty
        // string was packed.
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "postscript = " + postscript);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "property = " + property);
        NimLog.info("************ QChatRejectServerApplyRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x29;
    }
}
