/*
 * Lets the user set their location from the device position or by typing it. initData starts a
 * Baidu location client that keeps reporting fixes; each fix with a city or country recentres the
 * map, moves the position marker and is kept as currentLocation. The title bar's right action
 * uploads that city and country through SetUserLocationApi, posts UPDATE_USER_SUCCESS on EventBus
 * and finishes with RESULT_OK and the "city" and "country" extras. The add-location text opens
 * AddLocationManuallyActivity instead, and LocationResultCallback finishes this screen the same
 * way with the typed values. The map view follows the activity's pause, resume, save and destroy
 * callbacks.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.SetUserLocationApi;
import com.alneto.app.http.model.HttpData;
import com.hjq.bar.TitleBar;

import com.alneto.app.aop.SingleClick;
import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class AddLocationActivity extends AppActivity {

    private TitleBar titleBar;
    private MapView mapView;
    private TextView addLocationText;

    /**
     * Set in startLocation; the listener and onDestroy use it.
     */
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private LocationListener locationListener = new LocationListener();

    /**
     * The client is built inside the try because the constructor can throw; if it does,
     * locationClient stays null, and onDestroy then skips stop().
     */
    private void startLocation() {
        LocationClient.setAgreePrivacy(true);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        try {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setLocationNotify(false);
            option.setIsNeedAddress(true); // 地址
            option.setCoorType("bd09ll"); // 设置坐标类型
            // With a repeat interval the client keeps reporting, so onReceiveLocation runs many
            // times and currentLocation follows the latest usable fix.
            option.setScanSpan(5000); // 定位间隔（毫秒）
            locationClient.setLocOption(option);
            locationClient.start();
            mapView.refreshDrawableState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is null after onDestroy, so a fix that arrives after the screen is destroyed
            // is ignored.
            if (location == null || mapView == null) {
                return;
            }
            // A failed fix carries no address (and placeholder coordinates): keep the last good one.
            if (location.getCity() == null && location.getCountry() == null) {
                return;
            }

            // At least one of city or country is non-null here, and these are the values
            // uploadLocation sends.
            currentLocation = location;

            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            baiduMap.animateMapStatus(status);

            // The zoom is set on every fix, so a zoom the user picked by hand is reset to 15 at
            // the next report.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));

            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            baiduMap.setMyLocationData(locationData);
            mapView.refreshDrawableState();
        }
    }

    /**
     * Null until the first usable fix; the right title action refuses to upload while it is null.
     */
    private BDLocation currentLocation;

    private static void submitLocation(AddLocationActivity activity) {
        activity.uploadLocation();
    }

    /**
     * Expects currentLocation to be non-null, which onRightClick checks before calling. The
     * location field is sent as an empty string.
     */
    private void uploadLocation() {
        showDialog();

        (com.hjq.http.EasyHttp
                .post(this)
                .api(new SetUserLocationApi()
                        .setCountry(currentLocation.getCountry())
                        .setCity(currentLocation.getCity())
                        .setLocation("")
                ))
                .request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        super.onSucceed(result);
                        toast(R.string.add_success);
                        EventBus.getDefault().post(new Event<>(EventTag.UPDATE_USER_SUCCESS));
                        Intent i = new Intent();
                        // The returned extras use the same keys AddLocationManuallyActivity
                        // returns, so the screen that opened this one reads both paths alike.
                        i.putExtra("city", currentLocation.getCity());
                        i.putExtra("country", currentLocation.getCountry());
                        setResult(RESULT_OK, i);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_location;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        mapView = findViewById(R.id.map_view);
        addLocationText = findViewById(R.id.tv_add_location);

        setOnClickListener(addLocationText);

        ImmersionBar.setTitleBar(this, titleBar);

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            // 提交当前定位到的位置
            @Override
            public void onRightClick(View v) {
                if (currentLocation != null) {
                    submitLocation(AddLocationActivity.this);
                } else {
                    toast(R.string.location_failed);
                }
            }
        });
    }

    @Override
    public void initData() {
        startLocation();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (addLocationText == v) {
            // The manual screen's result goes to LocationResultCallback, which finishes this
            // screen too.
            startActivityForResult(AddLocationManuallyActivity.class, new LocationResultCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic fixes; locationClient is null if its construction failed in
        // startLocation.
        if (locationClient != null) {
            locationClient.stop();
        }
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Cleared so any later onReceiveLocation call returns early.
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must be given the activity's pause, resume, destroy and save-state calls to
        // manage its own rendering and state.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }
}
