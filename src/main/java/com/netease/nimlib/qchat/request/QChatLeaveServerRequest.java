/*
 * Writes a single server id as the whole body of a service 0x18, command 0x2b request and logs it
 * between banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 主动离开服务器
 */

public class QChatLeaveServerRequest extends Request {

    /**
     * Set only by the constructor; any long is accepted, including zero or negative values.
     */
    private long serverId;

    public QChatLeaveServerRequest(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putLong(serverId);
        NimLog.info("************ QChatLeaveServerRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.info("************ QChatLeaveServerRequest end ****************");

        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x2b;
    }
}
