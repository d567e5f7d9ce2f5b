/*
 * Holds one invite or apply history record built from a PropertyMap whose integer keys 1 to 10
 * carry its fields, and exposes them through the QChatInviteApplyRecord getters. The parse method
 * copies the plain fields first. It then hands the finished record to InviteRecordData.parse,
 * which reads the raw payload string to build the typed data object. toString prints every field
 * except payload.
 */
package com.netease.nimlib.qchat.model;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

/**
 * 邀请/申请历史记录实体类
 */
public class InviteApplyRecord implements QChatInviteApplyRecord {

    private QChatInviteApplyRecordType type;

    private String accid;

    private QChatInviteApplyRecordStatus status;

    private long serverId;

    private long createTime;

    private long updateTime;

    private long expireTime;

    private long recordId;

    /**
     * Derived from payload by InviteRecordData.parse; stays null when payload is absent or empty.
     */
    private QChatInviteApplyRecordData data;

    /**
     * Raw JSON text from key 9, read back only by InviteRecordData.parse through getPayload rather
     * than exposed by the interface.
     */
    private String payload;

    private long requestId;

    public String getPayload() {
        return payload;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public QChatInviteApplyRecordData getData() {
        return data;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public QChatInviteApplyRecordStatus getStatus() {
        return status;
    }

    @Override
    public QChatInviteApplyRecordType getType() {
        return type;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "QChatInviteApplyHistoryRecord{"
            + "accid='" + accid + '\''
            + ", type=" + type
            + ", serverId=" + serverId
            + ", status=" + status
            + ", requestId=" + requestId
            + ", createTime=" + createTime
            + ", updateTime=" + updateTime
            + ", expireTime=" + expireTime
            + ", data='" + data + '\''
            + ", recordId=" + recordId
            + '}';
    }

    @NonNull
    public static InviteApplyRecord parse(final PropertyMap conInfo) {
        InviteApplyRecord queryRecord = new InviteApplyRecord();
        if (conInfo.has(1)) {
            queryRecord.accid = conInfo.getString(1);
        }
        if (conInfo.has(2)) {
            int typeValue = conInfo.getInteger(2);
            queryRecord.type = QChatInviteApplyRecordType.typeOfValue(typeValue);
        }
        if (conInfo.has(3)) {
            queryRecord.serverId = conInfo.getLong(3);
        }
        if (conInfo.has(4)) {
            queryRecord.status = QChatInviteApplyRecordStatus.typeOfValue(conInfo.getInteger(4));
        }
        if (conInfo.has(5)) {
            queryRecord.requestId = conInfo.getLong(5);
        }
        if (conInfo.has(6)) {
            queryRecord.createTime = conInfo.getLong(6);
        }
        if (conInfo.has(7)) {

            queryRecord.updateTime = conInfo.getLong(7);
        }
        if (conInfo.has(8)) {
            queryRecord.expireTime = conInfo.getLong(8);
        }
        if (conInfo.has(9)) {
            queryRecord.payload = conInfo.getString(9);
        }
        if (conInfo.has(10)) {
            queryRecord.recordId = conInfo.getLong(10);
        }
        // Must run after key 9 is copied, since InviteRecordData.parse reads getPayload from this
        // same record. With no payload, data stays null.
        queryRecord.data = InviteRecordData.parse(queryRecord);
        return queryRecord;
    }
}
