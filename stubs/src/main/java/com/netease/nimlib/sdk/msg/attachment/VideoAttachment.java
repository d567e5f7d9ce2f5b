// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a video attachment.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {

    private long duration;
    private int width;
    private int height;
    private String thumbPath;

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** A local cover image, or null when none has been made (callers then take a frame from the file). */
    public String getThumbPath() {
        return thumbPath;
    }

    /** The video's URL: image loaders take the cover frame from it. */
    public String getThumbUrl() {
        return url;
    }

    @Override
    protected void putJson(JSONObject o) throws JSONException {
        super.putJson(o);
        o.put("dur", duration).put("w", width).put("h", height);
    }
}
