/*
 * Packs a server id followed by a list of accids for service 0x18, command 0x2a, and logs both
 * values.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

/**
 * 将用户踢出某个服务器
 */

public class QChatKickServerMembersRequest extends Request {
    private final long serverId;
    /**
     * Stored as given without copying, so changes the caller makes before packRequest runs show up
     * in the packet.
     */
    private final List<String> accids;

    public QChatKickServerMembersRequest(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    @Override
    public Pack packRequest() {

        Pack packet = new Pack();
        packet.putLong(serverId);

        // With a null list only the server id goes into the packet, so the packet then has one
        // field instead of two.
        if(accids != null) {
            PackHelper.packCollection(packet, accids);
        }
        NimLog.info("************ QChatKickServerMembersRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestField(getServiceId(), getCommandId(), "accids", accids);
        NimLog.info("************ QChatKickServerMembersRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x2a;
    }
}
