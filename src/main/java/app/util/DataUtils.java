/*
 * Turns raw data into ListItem lists for the emoticon widgets: a count map, lines of
 * "path,content" pairs resolved to URIs through an ImageSource, a bundled zip unpacked into a
 * cache folder and read through AssetLoader, and a plain-text kaomoji asset. Errors print a stack
 * trace and return null rather than throwing, so callers must check for null.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.widget.emoticon.image.loader.scheme.ImageSource;
import app.widget.emoticon.model.ListItem;
import app.widget.emoticon.model.ResultList;
import app.util.log.LogMessageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 资源处理工具类
 */
public class DataUtils {

    /**
     * 将map转换为list，map为空时返回null
     */
    public static java.util.ArrayList<ListItem> mapToItems(HashMap<String, Integer> map) {
        Iterator iter = map.entrySet().iterator();
        // An empty map returns null, not an empty list, while a null map throws
        // NullPointerException.
        if (!iter.hasNext()) {
            return null;
        }
        java.util.ArrayList<ListItem> items = new java.util.ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();

            ListItem item = new ListItem();
            item.setKey((String) key);
            // The value becomes a string by concatenation, so 3 becomes "3" and a null value
            // becomes "null".
            item.setValue(val + "");
            items.add(item);
        }
        return items;
    }

    /**
     * 解析表情资源列表，每行格式为 "路径,内容"
     */
    public static java.util.ArrayList<ListItem> parseResourceList(String[] list, ImageSource source) {
        try {
            java.util.ArrayList<ListItem> resList = new java.util.ArrayList<>();
            for (int i = 0; i < list.length; i++) {
                String temp = list[i];

                if (TextUtils.isEmpty(temp)) {
                    continue;
                }

                String info = temp.trim().toString();
                String items[] = info.split(",");

                // Only lines with exactly one comma are kept: "smile.png,:)" is used, while
                // "smile.png" or "a,b,c" are skipped; the two parts are not trimmed individually.
                if (items == null || items.length != 2) {
                    continue;
                }

                String path = items[0];
                String content = items[1];

                // For DRAWABLE sources the extension after the last dot is dropped before building
                // the URI, since drawable resources are named without one: "smile.png" becomes
                // "smile".
                if (source == ImageSource.DRAWABLE) {
                    if (path.contains(".")) {
                        int index = path.lastIndexOf(".");
                        path = items[0].substring(0, index);
                        path = source.toUri(path);
                    } else {
                        path = source.toUri(path);
                    }
                } else {
                    path = source.toUri(path);
                }

                ListItem resItem = new ListItem(path, content);
                resList.add(resItem);
            }
            return resList;
        } catch (Exception e) {
            // Any exception discards all items parsed so far and the caller receives null.
            e.printStackTrace();
            return null;
        }
    }

    public static ResultList<ListItem> loadCachedAssets(Context context, String cacheFolder,
                                                        String zipFileName, String rootFileName) {
        String rootPath = LogMessageUtils.concat3(cacheFolder, "/", rootFileName);
        // The zip is unpacked only when the root file is missing, so extraction happens once per
        // cache folder and later calls read the files already there.
        if (!LogMessageUtils.fileExists(rootPath)) {
            try {
                InputStream  input = context.getAssets().open(zipFileName);
                FileUtils.unzip(input, cacheFolder);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        AssetLoader loader = new AssetLoader(context);
        String jsonStr = loader.readText(rootPath);
        // The root file's text is parsed with cacheFolder as the base for the entries it lists.
        return loader.parseResult(cacheFolder, jsonStr);
    }

    public static java.util.ArrayList<ListItem> readKaomojis(Context context) {
        java.util.ArrayList<ListItem> list = new java.util.ArrayList<>();
        try {
            InputStream inStream = context.getAssets().open("kaomoji");
            InputStreamReader reader = new InputStreamReader(inStream);
            BufferedReader br = new BufferedReader(reader);
            String lineTxt = null;
            while ((lineTxt = br.readLine()) != null) {
                // Every line of the asset, trimmed, becomes one item, so a blank line produces an
                // item with empty text.
                ListItem kaomoji = new ListItem(lineTxt.trim());
                list.add(kaomoji);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
