package app.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.widget.emoticon.image.loader.scheme.ImageSource;
import app.widget.emoticon.model.ListItem;
import app.widget.emoticon.model.ResultList;

/**
 * Reads an unpacked emoticon package: its description file (JSON) and the emoticon images beside
 * it. The description is
 * {"name": "...", "icon": "icon.png", "row": 3, "column": 7,
 *  "emoticons": [{"icon": "smile.png", "content": "[微笑]"}, ...]}
 * where file names are relative to the package folder.
 */
class AssetLoader {

    private final Context context;

    AssetLoader(Context context) {
        this.context = context;
    }

    /** The whole text of a file as UTF-8, or null when it cannot be read. */
    String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // Sized from the file length before reading; if the file shrinks meanwhile, only the bytes
        // actually read are decoded.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            int offset = 0;
            // A single read may return fewer bytes than asked for, so reading goes on until the
            // buffer is full or the stream ends.
            while (offset < bytes.length) {
                int read = input.read(bytes, offset, bytes.length - offset);
                // -1 means the stream ended early; the loop stops with the bytes read so far.
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * The emoticon set described by json, with image file names turned into file URIs inside
     * folder; null when json is empty or not a valid description.
     */
    ResultList<ListItem> parseResult(String folder, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            ArrayList<ListItem> items = new ArrayList<>();
            // A missing "emoticons" array gives a set with no items. An entry that is not an
            // object throws, and the whole description then yields null.
            JSONArray emoticons = root.optJSONArray("emoticons");
            if (emoticons != null) {
                for (int i = 0; i < emoticons.length(); i++) {
                    JSONObject emoticon = emoticons.getJSONObject(i);
                    String icon = emoticon.optString("icon", "");
                    // An empty or missing icon gives a null URI; the item is still added with its
                    // content.
                    String uri = TextUtils.isEmpty(icon) ? null : ImageSource.FILE.toUri(folder + "/" + icon);
                    items.add(new ListItem(uri, emoticon.optString("content", "")));
                }
            }
            String icon = root.optString("icon", "");
            return new ResultList<>(root.optString("name", ""),
                    TextUtils.isEmpty(icon) ? null : ImageSource.FILE.toUri(folder + "/" + icon),
                    root.optInt("row", 3), root.optInt("column", 7), items);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
