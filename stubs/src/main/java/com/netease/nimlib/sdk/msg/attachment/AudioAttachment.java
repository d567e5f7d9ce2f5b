// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a voice-message attachment.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {

    private long duration;

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void putJson(JSONObject o) throws JSONException {
        super.putJson(o);
        o.put("dur", duration);
    }
}
