/*
 * Completes a connect after the room join by logging the RTC channel join result. On code 0 it
 * builds the kit's channel controller from the kit's stored server and channel ids and the joined
 * room context, attaches the kit's shared channel listener, and stores the controller in the kit's
 * rtcChannel field, which is what makes isConnected true.
 */
package com.netease.nimlib.qcmedia;

import androidx.annotation.Nullable;

import app.util.log.LogMessageUtils;

import com.netease.nimlib.log.core.wrapper.NimLog;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.yunxin.kit.roomkit.api.NECallback;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;

import i.k2;

public class JoinRtcChannelCallback implements NECallback<k2> {
    final JoinRoomCallback joinRoomCallback;
    final NERoomContext roomContext;

    JoinRtcChannelCallback(JoinRoomCallback joinRoomCallback, NERoomContext roomContext) {
        this.joinRoomCallback = joinRoomCallback;
        this.roomContext = roomContext;
    }

    @Override
    public void onResult(int code, @Nullable String message, @Nullable k2 data) {
        NimLog.info("QChatMediaKit",LogMessageUtils.newBuilderString("connect joinRtcChannel result:channelId = ").append(joinRoomCallback.channelId).append(" code = ").append(code).append(",message = ").append(message).toString());
        if (code==0) {
            // The ids come from the kit's fields, which joinRtcRoom set before the join, not from
            // joinRoomCallback.channelId.
            joinRoomCallback.qChatMedia.rtcChannel = new QChatRtcChannelControllerImpl(joinRoomCallback.qChatMedia.serverId, joinRoomCallback.qChatMedia.channelId, roomContext);
            joinRoomCallback.qChatMedia.rtcChannel.addRTCChannelListener(joinRoomCallback.qChatMedia.rtcChannelListener);
        }
        if(joinRoomCallback.callback == null)
            return;
        // Runs on success and failure alike and passes the code through, so 0 tells the caller it
        // is connected.
        joinRoomCallback.callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
    }
}
