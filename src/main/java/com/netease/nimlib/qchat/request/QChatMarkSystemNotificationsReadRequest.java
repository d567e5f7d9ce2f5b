/*
 * Converts (notification id, notification type) pairs into Property records and packs them as a
 * collection for service 0x18, command 0x1c. Pairs that cannot be converted are dropped after a
 * printed stack trace. The original pair list is what gets logged.
 */
package com.netease.nimlib.qchat.request;

import android.util.Pair;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记指定id列表通知为已读
 */

public class QChatMarkSystemNotificationsReadRequest extends Request {

    private final List<Pair<Long,QChatSystemNotificationType>> pairList;

    public QChatMarkSystemNotificationsReadRequest(List<Pair<Long,QChatSystemNotificationType>> pairList) {
        this.pairList = pairList;
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();

        // A null or empty list writes no collection and leaves the packet body empty.
        if (pairList != null && pairList.size() > 0) {
            List<Property> list = new ArrayList<Property>(pairList.size());
            for (Pair<Long, QChatSystemNotificationType> pair : pairList) {
                Property property = new Property();
                // A null id or type throws inside this block, through unboxing or getValue. That
                // record is then never added, and the loop goes on with the next pair.
                try {
                    // Tag 13 carries the id and tag 11 the type's integer value; id 42 with a type
                    // whose value is 3 gives {13:42, 11:3}.
                    property.putLong(13, pair.first);
                    property.putInt(11, pair.second.getValue());
                    list.add(property);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            PackHelper.packCollection(packet, list);
        }

        NimLog.info("************ QChatMarkSystemNotificationsReadRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "pairList", pairList);
        NimLog.info("************ QChatMarkSystemNotificationsReadRequest end ****************");

        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x1c;
    }
}
