/*
 * Turns a list of server and channel id pairs into Property records and sends them as one packed
 * collection under service 24, command 27. packRequest builds one Property per entry, packs the
 * list, then logs the original list. The getter hands back the same list the constructor received.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取频道未读信息
 */
public class QChatGetUnreadInfosRequest extends Request {

    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetUnreadInfosRequest(List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();

        // A null or empty list skips packing entirely, so the packet goes out with no body.
        if (channelIdInfos != null && channelIdInfos.size() > 0) {
            List<Property> list = new ArrayList<Property>(channelIdInfos.size());
            for (QChatChannelIdInfo channel : channelIdInfos) {
                Property property = new Property();
                // Tag 1 holds the server id and tag 2 the channel id, so an entry with server 5
                // and channel 9 becomes {1:5, 2:9}.
                property.putLong(1, channel.getServerId());
                property.putLong(2, channel.getChannelId());
                list.add(property);
            }
            PackHelper.packCollection(packet, list);
        }

        NimLog.info("************ QChatGetUnreadInfosRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "ids", channelIdInfos);
        NimLog.info("************ QChatGetUnreadInfosRequest end ****************");

        return packet;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 27;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }
}
