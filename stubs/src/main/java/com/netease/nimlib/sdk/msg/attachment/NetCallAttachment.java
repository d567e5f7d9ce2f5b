// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the record of an audio/video call, shown as a message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class NetCallAttachment implements MsgAttachment {

    private final int type;
    private final int status;
    private final long duration;

    public NetCallAttachment(int type, int status, long duration) {
        this.type = type;
        this.status = status;
        this.duration = duration;
    }

    /** 1 audio, 2 video. */
    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type).put("status", status).put("duration", duration).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
