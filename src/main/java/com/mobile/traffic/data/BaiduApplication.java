package com.mobile.traffic.data;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import app.location.LocationHelper;

/**
 * 应用入口
 *
 * Binds the preferences store at start-up and owns the location client MainActivity hands it.
 * Every position that arrives is written where the rest of the app reads it: the latitude to
 * AppDataStore.latitude, the longitude to AppDataStore.longitude and, when the address is known,
 * the address to AppDataStore.address.
 */
public class BaiduApplication extends Application {

	/** 定位客户端, set by MainActivity after the privacy consent */
	public LocationHelper locationClient;

	private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			AppDataStore.latitude = "" + location.getLatitude();
			AppDataStore.longitude = "" + location.getLongitude();
			if (!TextUtils.isEmpty(location.getAddrStr())) {
				AppDataStore.address = location.getAddrStr();
			}
		}
	};

	private boolean listenerRegistered;

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtils.init(this);
	}

	/**
	 * 开始定位: registers the listener once and starts the client.
	 */
	public void startLocation() {
		if (locationClient == null) {
			return;
		}
		if (!listenerRegistered) {
			listenerRegistered = locationClient.registerListener(locationListener);
		}
		locationClient.start();
	}
}
