/*
 * Wraps a caller-built Property as the whole body of a request with service id 0x18 and command
 * 0x57, and logs it between begin and end banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 为用户赋予某个分组下的权限组
 */
public class QChatAddChannelCategoryMemberRoleRequest extends Request {

    /**
     * Final and set once in the constructor; this class adds no keys, so every field the command
     * needs must already be in it.
     */
    private final Property property;

    public QChatAddChannelCategoryMemberRoleRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putProperty(property);

        NimLog.info("************ QChatAddChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatAddChannelCategoryMemberRoleRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x57;
    }
}
