/*
 * Wraps a caller-built Property as the sole body of a service 0x18, command 0x7b request and logs
 * it between begin and end banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 使用邀请码加入服务器
 */

public class QChatJoinServerByInviteCodeRequest extends Request {
    /**
     * Final and set once in the constructor; this class adds no keys, so the caller must fill in
     * every field the command needs.
     */
    private final Property property;

    public QChatJoinServerByInviteCodeRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putProperty(property);

        NimLog.info("************ QChatJoinServerByInviteCodeRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatJoinServerByInviteCodeRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x7b;
    }
}
