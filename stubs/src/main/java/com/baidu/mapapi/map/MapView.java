// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map view, a plain View holding a BaiduMap (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike Baidu's view, which pauses, resumes and frees its map renderer in these calls, onResume,
 * onPause and onDestroy do nothing here.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && map.getCenter() != null) {
            outState.putDouble("baidu.map.lat", map.getCenter().latitude);
            outState.putDouble("baidu.map.lng", map.getCenter().longitude);
            outState.putFloat("baidu.map.zoom", map.getZoom());
        }
    }
}
