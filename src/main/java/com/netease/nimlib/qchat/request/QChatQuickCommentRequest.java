/*
 * Wraps a caller-built Property as the whole body of a service 0x18, command 0x66 request and logs
 * it between begin and end banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public class QChatQuickCommentRequest extends Request {


    /**
     * Final and set once; this class adds no keys, so every field the command needs must already
     * be in it.
     */
    private final Property property;

    public QChatQuickCommentRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putProperty(property);

        NimLog.info("************ QChatQuickCommentRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatQuickCommentRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x66;
    }
}
