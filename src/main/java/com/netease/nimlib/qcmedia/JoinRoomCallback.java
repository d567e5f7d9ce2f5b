/*
 * Handles the result of the room join started by QChatMediaKitImpl.joinRtcRoom. A failure, or a
 * success with a null room context, goes straight to the caller as an ERROR_RTC result. A room
 * context instead starts the RTC channel join, and its JoinRtcChannelCallback reports the final
 * outcome. The fields are package-private so that the follow-on callback can reach the kit, the
 * channel id and the caller's callback.
 */
package com.netease.nimlib.qcmedia;

import androidx.annotation.Nullable;

import app.util.log.LogMessageUtils;

import com.netease.nimlib.log.core.wrapper.NimLog;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.yunxin.kit.roomkit.api.NECallback2;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;

public class JoinRoomCallback extends NECallback2<NERoomContext> {
    final long channelId;
    final QChatMediaKitImpl qChatMedia;
    final QCMCallback<Void> callback;

    JoinRoomCallback(QChatMediaKitImpl qChatMedia, long channelId, QCMCallback<Void> callback ) {
        this.qChatMedia = qChatMedia;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void onError(int code, @Nullable String message) {
        // The room service's code and message are passed to the caller unchanged, so the caller
        // sees the room-kit code rather than a QChat code.
        NimLog.info("QChatMediaKit", LogMessageUtils.newBuilderString("connect joinRoom error:channelId = ").append(channelId).append(" code = ").append(code).append(",message = ").append(message).toString());
        if(callback == null)
            return;
        callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, null);
    }

    @Override
    public void onSuccess(@Nullable NERoomContext neRoomContext) {
        if (neRoomContext==null){
            if(callback == null)
                return;
            callback.onResult(QChatMediaErrorType.ERROR_RTC, -1, "get NERoomContext is null ", null);
            return;
        }
        // The caller's callback is not called on this path; it travels inside this object and
        // fires only once the RTC channel join finishes, so a successful room join alone never
        // reports success.
        neRoomContext.getRtcController().joinRtcChannel(new JoinRtcChannelCallback(this, neRoomContext));
    }
}
