// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): one entry of the recent-sessions list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    String getContent();

    MsgTypeEnum getMsgType();

    SessionTypeEnum getSessionType();

    long getTime();

    int getUnreadCount();

    MsgAttachment getAttachment();
}
