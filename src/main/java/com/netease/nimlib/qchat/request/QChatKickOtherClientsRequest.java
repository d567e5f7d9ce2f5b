/*
 * Sends a list of device ids as a packed collection under service 0x18, command 0x09, and logs the
 * list between banner lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 踢出当前帐号的其他端
 */
public class QChatKickOtherClientsRequest extends Request {

    private final List<String> deviceIds;

    public QChatKickOtherClientsRequest(List<String> deviceIds) {
        // Copies the caller's list, so later changes to that list do not alter what is packed. A
        // null list makes the ArrayList constructor throw NullPointerException here.
        deviceIds = new ArrayList<String>(deviceIds);
        this.deviceIds = deviceIds;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        // No null check is needed here, because the constructor always stores a list.
        PackHelper.packCollection(packet, deviceIds);

        NimLog.info("************ QChatKickOtherClientsRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "deviceIds", deviceIds);
        NimLog.info("************ QChatKickOtherClientsRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x09;
    }
}
