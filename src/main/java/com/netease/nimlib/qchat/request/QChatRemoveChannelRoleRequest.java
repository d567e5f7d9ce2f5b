/*
 * Takes server, channel and role ids from a param at construction and packs them as three longs
 * for service 0x18, command 0x42, logging each one.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelRoleParam;

public class QChatRemoveChannelRoleRequest extends Request{

    private final long serverId;
    private final long channelId;
    private final long roleId;


    /**
     * Copies the three ids out of the param at once, so later changes to the param are not seen. A
     * null param throws NullPointerException.
     */
    public QChatRemoveChannelRoleRequest(QChatRemoveChannelRoleParam param) {
        this.serverId = param.getServerId();
        this.channelId = param.getChannelId();
        this.roleId = param.getRoleId();
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        // The three ids are all longs, so a change to this write order would still compile and run
        // without error.
        packet.putLong(serverId);
        packet.putLong(channelId);
        packet.putLong(roleId);

        NimLog.info("************ QChatRemoveChannelRoleRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "channelId = " + channelId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.info("************ QChatRemoveChannelRoleRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x42;
    }
}
