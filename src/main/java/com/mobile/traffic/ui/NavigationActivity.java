/*
 * Shows a Baidu map that follows the device and hands a trip to the Baidu Map app. onCreate
 * registers SDKReceiver, turns on the location layer and starts a LocationClient whose
 * MyLocationListener feeds each fix to the map. The first fix is also written to AppDataStore as
 * strings, and openBaiduNavi and openBaiduDrivingRoute parse those strings as the start point. The
 * destination comes from the "lat" and "lon" extras, and an "index" extra of "0" makes the
 * activity launch navigation at once and then close.
 */
package com.mobile.traffic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

public class NavigationActivity extends BaseActivity{
    private static final String TAG = "NavigationActivity";

    /**
     * The raw "index" extra; in handleIndex only the value "0" changes behaviour.
     */
    private String index;
    /**
     * Destination coordinates as decimal strings from the "lon" and "lat" extras, parsed with
     * Double.parseDouble only when navigation or a route is opened.
     */
    private String longitude;
    private String latitude;

    /**
     * MapView 是地图主控件
     */
    MapView mapView;

    BaiduMap baiduMap;

    LocationClient locationClient;
    /**
     * Created with the activity, so it already exists when onCreate registers it with
     * locationClient.
     */
    public MyLocationListener locationListener = new MyLocationListener();
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Cleared by the first location callback, so only that fix re-centres the map and is copied
     * into AppDataStore; later fixes only move the location marker.
     */
    boolean isFirstLocate = true;

    private SDKReceiver sdkReceiver;

    BitmapDescriptor bitmapDescriptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        IntentFilter filter = new IntentFilter();
        filter.addAction("permission check error");
        filter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        // Registered here and unregistered in onDestroy; the filter admits only the two actions
        // added above.
        registerReceiver(sdkReceiver, filter);

        mapView = findViewById(R.id.bmapView);

        // 获取地图控制器
        baiduMap = mapView.getMap();
        // Turns on the location layer that MyLocationListener fills through setMyLocationData.
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        try {
            // Any exception while building or starting the client is logged and the map stays up
            // without a position; locationClient then stays null, which onDestroy checks.
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll requests Baidu's own latitude/longitude system, the coordinates the map and
            // the navigation LatLngs are given.
            option.setCoorType("bd09ll");
            // 每秒获取一次位置信息
            option.setScanSpan(1000);
            locationClient.setLocOption(option);
            locationClient.start();
        } catch (Exception e) {
            Log.e(TAG, "定位失败", e);
        }

        // The extras are read after location has started, but the first fix arrives
        // asynchronously, so AppDataStore may still be empty when handleIndex runs unless it
        // already holds values.
        index = getIntent().getStringExtra("index");
        longitude = getIntent().getStringExtra("lon");
        latitude = getIntent().getStringExtra("lat");

        handleIndex(index);
    }

    private void handleIndex(String index) {
        // finish() runs whether or not openBaiduNavi found a start point, so with no stored
        // location the user sees the toast and the activity closes. Any other index, including
        // null, keeps the map on screen.
        if ("0".equals(index)) {
            openBaiduNavi();
            finish();
        }
    }

    /**
     * AppDataStore.latitude is parsed as the start latitude and AppDataStore.longitude as the start
     * longitude, matching what MyLocationListener writes. Before the first fix they are empty: the
     * user is told so and nothing is opened.
     */
    public void openBaiduNavi() {
        if (StringUtils.isEmpty(AppDataStore.latitude) || StringUtils.isEmpty(AppDataStore.longitude)) {
            ToastUtils.showToast(this, "暂未获取到当前位置，请稍后再试", Toast.LENGTH_SHORT);
            return;
        }
        // Example: stored strings "31.2304" and "121.4737" become the start point (31.2304,
        // 121.4737).
        double startLatitude = Double.parseDouble(AppDataStore.latitude);
        double startLongitude = Double.parseDouble(AppDataStore.longitude);

        // The destination extras are expected to be decimal strings.
        double endLatitude = Double.parseDouble(latitude);
        double endLongitude = Double.parseDouble(longitude);

        LatLng startPoint = new LatLng(startLatitude, startLongitude);
        LatLng endPoint = new LatLng(endLatitude, endLongitude);

        NaviParaOption para = new NaviParaOption().startPoint(startPoint).endPoint(endPoint);
        try {
            // Hands both points to the Baidu Map app; if that app cannot navigate, the SDK throws
            // BaiduMapAppNotSupportNaviException and showLoading from BaseActivity is called
            // instead.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showLoading();
        }
    }

    /**
     * 启动百度导航（驾车路径规划）功能
     */
    public void openBaiduDrivingRoute() {
        // Expects AppDataStore to already hold a fix, because this path parses it without the
        // empty check that openBaiduNavi makes.
        double startLatitude = Double.parseDouble(AppDataStore.latitude);
        double startLongitude = Double.parseDouble(AppDataStore.longitude);

        double endLatitude = Double.parseDouble(latitude);
        double endLongitude = Double.parseDouble(longitude);

        LatLng startPoint = new LatLng(startLatitude, startLongitude);
        LatLng endPoint = new LatLng(endLatitude, endLongitude);

        RouteParaOption para = new RouteParaOption().startPoint(startPoint).endPoint(endPoint);

        try {
            // Any exception from opening the driving route, not just the navigation-specific one,
            // falls back to showLoading.
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
        } catch (Exception e) {
            e.printStackTrace();
            showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; locationClient is null here if its setup threw.
        unregisterReceiver(sdkReceiver);
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 定位
     */
    public class MyLocationListener extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The mapView check drops callbacks that arrive when there is no map view.
            if(location != null && mapView != null){
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100.0F)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);
                if(isFirstLocate){
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                    // Stored as plain strings by concatenation, e.g. 31.2304 becomes "31.2304",
                    // which openBaiduNavi and TripFragment's URLs read back.
                    AppDataStore.latitude = ""+location.getLatitude();
                    AppDataStore.longitude = ""+location.getLongitude();
                    baiduMap.animateMapStatus(update);
                }
            }
        }
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action is logged before the comparison; the filter set in onCreate lets only
            // "permission check error" and "network error" arrive.
            String action = intent.getAction();
            Log.d(TAG, "action: " + action);
            if(action.equals("permission check error")) {

            }
            else if (action.equals("network error")) {

            }
        }
    }
}
