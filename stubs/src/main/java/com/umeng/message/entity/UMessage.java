// Stand-in for Umeng push (com.umeng.umsdk:push): one push message parsed from its JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the Umeng message layout {@code {"msg_id":..,"body":{"title","text","ticker"},
 * "extra":{..}}}; when there is no "body" the texts are read from the top level. {@link #extra}
 * is never null.
 */
public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra;

    private final JSONObject mRaw;

    public UMessage(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("message JSON is null");
        }
        mRaw = json;
        msg_id = json.optString("msg_id", "");
        JSONObject body = json.optJSONObject("body");
        JSONObject texts = body != null ? body : json;
        title = texts.optString("title", "");
        text = texts.optString("text", "");
        ticker = texts.optString("ticker", "");
        Map<String, String> map = new LinkedHashMap<>();
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, extraJson.optString(key));
            }
        }
        extra = Collections.unmodifiableMap(map);
    }

    /** The JSON this message was built from. */
    public JSONObject getRaw() {
        return mRaw;
    }

    @Override
    public String toString() {
        return mRaw.toString();
    }
}
