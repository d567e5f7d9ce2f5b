/*
 * Packs a caller-built Property as the body of a service 0x18, command 0x02 request and logs it
 * between banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public class QChatLoginRequest extends Request {

    /**
     * Not final, but never reassigned; packRequest adds nothing, so the caller must fill in every
     * key the command needs.
     */
    private Property property;

    public QChatLoginRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putProperty(property);

        NimLog.info("************ QChatLoginRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "loginProperty = ", property);
        NimLog.info("************ QChatLoginRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x02;
    }
}
