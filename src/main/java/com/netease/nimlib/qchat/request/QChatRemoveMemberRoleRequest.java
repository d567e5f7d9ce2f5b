/*
 * Builds a Property from a param's server id, accid and channel id at construction time. It then
 * sends that Property alone as service 0x18, command 0x46, logging it between banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMemberRoleParam;

public class QChatRemoveMemberRoleRequest extends Request {

    /**
     * Filled in by the constructor, so the request holds a fixed snapshot of the param's values.
     */
    private final Property property = new Property();

    public QChatRemoveMemberRoleRequest(QChatRemoveMemberRoleParam param) {
        // Tag 1 takes the server id, tag 3 the accid and tag 4 the channel id; tag 2 is not set.
        property.putLong(1, param.getServerId());
        property.putString(3, param.getAccid());
        property.putLong(4, param.getChannelId());
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putProperty(property);

        NimLog.info("************ QChatRemoveMemberRoleRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatRemoveMemberRoleRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x46;
    }
}
