// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): an image attachment.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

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

    /** The local image itself serves as its thumbnail. */
    public String getThumbPath() {
        return path;
    }

    /** The image's URL; no separate thumbnail is made. */
    public String getThumbUrl() {
        return url;
    }

    @Override
    protected void putJson(JSONObject o) throws JSONException {
        super.putJson(o);
        o.put("w", width).put("h", height);
    }
}
