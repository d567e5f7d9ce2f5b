// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): an attachment that is a file.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The stand-in has no file server: a file "uploaded" on send gets the file's own URI as its URL,
 * so the URL can be loaded from where the file is.
 */
public class FileAttachment implements MsgAttachment {

    protected String path;
    protected long size;
    protected String displayName;
    protected String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Fills the URL from the local file when there is none yet; called when the file is sent. */
    public void markUploaded() {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            url = Uri.fromFile(new File(path)).toString();
        }
    }

    protected void putJson(JSONObject o) throws JSONException {
        o.put("path", path).put("size", size).put("name", displayName).put("url", url);
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject o = new JSONObject();
            putJson(o);
            if (send) {
                o.remove("path");
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
