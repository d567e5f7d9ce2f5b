/*
 * Wraps a caller-built Property as the whole body of a service 0x18, command 0x11 request and logs
 * it between banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 标记消息已读
 */
public class QChatMarkMessagesReadRequest extends Request {

    /**
     * Held as given and written whole; this class adds no keys of its own.
     */
    private Property property;

    public QChatMarkMessagesReadRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        // The Property goes into the packet before logging, so the log lines run only after
        // packing has succeeded.
        packet.putProperty(property);

        NimLog.info("************ QChatMarkMessagesReadRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatMarkMessagesReadRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x11;
    }
}
