/*
 * Sends a caller-built Property as the body of a service 0x18, command 0x6b request, logging it
 * before the packet is built.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * 获取针对用户的推送设置信息 request
 */
public class QChatGetUserPushConfigsRequest extends Request {


    /**
     * Not final, but assigned only in the constructor.
     */
    private Property property;

    public QChatGetUserPushConfigsRequest(Property property) {
        this.property = property;
    }

    @Override
    public Pack packRequest() {

        NimLog.info("************ QChatGetUserPushConfigsRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.info("************ QChatGetUserPushConfigsRequest end ****************");
        // putProperty yields a Pack, so building and returning the packet happen in one
        // expression, after the log lines above.
        return new Pack().putProperty(property);
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x6b;
    }
}
