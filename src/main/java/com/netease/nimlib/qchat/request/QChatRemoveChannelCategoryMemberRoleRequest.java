/*
 * Copies a server id, a category id and an accid from a param object at construction. packRequest
 * then packs them as two longs and a string for service 0x18, command 0x58, logging each one.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryMemberRoleParam;

public class QChatRemoveChannelCategoryMemberRoleRequest extends Request {

    private final long serverId;
    private final long categoryId;
    private final String accid;

    /**
     * Reads the param once, so later changes to the param object do not affect this request. A
     * null param throws NullPointerException here.
     */
    public QChatRemoveChannelCategoryMemberRoleRequest(QChatRemoveChannelCategoryMemberRoleParam param) {
        this.serverId = param.getServerId();
        this.categoryId = param.getCategoryId();
        this.accid = param.getAccid();
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        // The fields are appended in this fixed order. Both ids are longs, so swapping them would
        // still compile and run without any error.
        packet.putLong(serverId);
        packet.putLong(categoryId);
        packet.putString(accid);

        NimLog.info("************ QChatRemoveChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "categoryId = " + categoryId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "accid = " + accid);
        NimLog.info("************ QChatRemoveChannelCategoryMemberRoleRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x58;
    }
}
