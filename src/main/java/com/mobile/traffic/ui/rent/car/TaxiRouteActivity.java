/*
 * Tracks a taxi trip on a map and lets the rider rate it. onCreate reads the driver phone, plate
 * number and business id. initViews then builds the views, starts a location client that recentres
 * the map on the rider, and starts a Timer that polls every five seconds for the taxi's position
 * into nearbyCarCallback. Network results reach handler through message codes, and the evaluation
 * result is read from the shared field result. A successful evaluation resets the taxi fields in
 * AppDataStore and opens TaxiActivity.
 */
package com.mobile.traffic.ui.rent.car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.activity.ActivityStack;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.bean.HistoryGpsBean;
import com.mobile.traffic.bean.NearbyCarBean;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class TaxiRouteActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	private TextView titleText;
	private Button rightButton;
	private Button leftButton;
	private LinearLayout evaluateLayout;
	private RatingBar ratingBar;
	private LinearLayout okLayout;
	
	private RelativeLayout topLayout;
	private TextView phoneText;
	private TextView carNumberText;
	private String driverPhone;
	private String driverNo;
	private String businessId;

	MapView mapView;
	BaiduMap baiduMap;
	/**
	 * Makes only the first location fix zoom the map; later fixes only pan it.
	 */
	boolean isFirstLocate = true;
	LocationClient locationClient;
	public BaiduLocationListener locationListener = new BaiduLocationListener();
	private List<HistoryGpsBean> gpsHistory;
	
	private Timer gpsTimer;
	
	/**
	 * Holds the rating as text and starts at "5" to match the bar's initial 5.0, so submitting
	 * without touching the bar sends 5.
	 */
	private String score = "5";
	/**
	 * Holds the last evaluation response, which handler reads for message 1002.
	 */
	BaseBean result;
	
	ActivityStack activityStack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_route);
		// Extras are read before initViews because it uses driverPhone and driverNo for the
		// labels and the GPS query.
		driverPhone = getIntent().getStringExtra("driverPhone");
		driverNo = getIntent().getStringExtra("driverNo");
		businessId = getIntent().getStringExtra("businessId");
		initViews();
	}

	private void evaluateOrder() {
		showLoading();
		// Example: businessId "A1" with score "4" gives evaluateOrder?bussinessId=A1&score=4. The
		// response goes to evaluateCallback, which dismisses the loading shown here.
		String url = "evaluateOrder?" +"bussinessId=" + businessId + "&score=" +score;
		
		apiClient.requestTaxiJson(url, (byte) 16, evaluateCallback);
	}
	
	private void startGpsTimer() {
		gpsTimer = new Timer();
		// The query is built once, so driverNo and the encoded phone stay fixed for the life of
		// this timer; each tick only adds the "gps?" prefix.
		StringBuilder params = new StringBuilder();
		params.append("entityId=").append(driverNo);// 车牌号
		params.append("&typeId=").append(10);
		params.append("&coordinate=").append(3);
		params.append("&phone=").append(AppDataStore.getEncodedPhone(this));		
		// A delay of 100 and a period of 5000 make the first request run after 100 ms and then
		// every 5 s on the Timer's own thread, until stopGpsTimer cancels it.
		gpsTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						String url = "gps?" + params.toString();
						apiClient.requestTaxiJson(url, (byte) 15,
								nearbyCarCallback);
					}
				}, 100, 5000);
	}
	
	private void drawHistoryTrack(){
		// Nothing is drawn for a null or empty history. Otherwise each point gets its own marker,
		// all sharing one bitmap; lat and lon are parsed from strings, so a non-numeric value
		// throws NumberFormatException.
		if (gpsHistory != null && gpsHistory.size() != 0) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.round_line);
			
			for (int i = 0; i < gpsHistory.size(); i++) {
				HistoryGpsBean gps = gpsHistory.get(i);
				LatLng point = new LatLng(Double.parseDouble(gps.getLat()), Double.parseDouble(gps.getLon()));
				MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
				baiduMap.addOverlay(options);
			}
		}
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("行程中");
		rightButton = (Button) findViewById(R.id.button_right);
		rightButton.setOnClickListener(this);
		
		evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_layout);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		result = new BaseBean();
		// setRating runs before initRatingBar registers the listener, so this initial value does
		// not change score.
		ratingBar.setRating(5.0f);
		initRatingBar();
		
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);
		okLayout.setOnClickListener(this);
		
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		topLayout.setOnClickListener(this);
		
		leftButton = (Button) findViewById(R.id.button_left);
		leftButton.setOnClickListener(this);
		
		gpsHistory = new ArrayList<HistoryGpsBean>();
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		//开启定位
		try 
		{
			// Any exception while creating or starting the location client is logged and
			// swallowed. The screen still opens and polling still starts, only without the rider's
			// position.
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Requests bd09ll coordinates with a scan span of 1000 ms; each fix goes to
			// locationListener.
			option.setScanSpan(1000);
			
			locationClient.setLocOption(option);
			locationClient.start();
		} catch(Exception e)
		{
			Log.e(TAG, "定位失败", e);
		}
		startGpsTimer();
		phoneText = (TextView) findViewById(R.id.text_phone);
		carNumberText = (TextView) findViewById(R.id.text_car_number);
		
		
		
		// driverPhone and driverNo come from the extras; a missing extra shows as "null" through
		// string concatenation.
		phoneText.setText("车载电话:"+driverPhone);
		carNumberText.setText("车牌号:"+driverNo);
		
		activityStack = ActivityStack.getInstance();
		// Pushed onto the same ActivityStack as TaxiPlaceActivity; handler's 1002 case calls
		// finishAllExcept on it.
		activityStack.pushActivity(TaxiRouteActivity.this);
	}
	
	private void initRatingBar() {
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so a rating of 3.5 is sent as "3".
				int s = (int) rating;
				score = "" +s;
			}
		});
	}
	
	private void stopGpsTimer() {
		if (gpsTimer != null) {
			gpsTimer.cancel();
			// Nulling the field makes a second call do nothing, so button_left and onDestroy can
			// both call stopGpsTimer without acting twice.
			gpsTimer = null;
		}
	}
	
	
	private static final String TAG = "TaxiRouteActivity";
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				drawHistoryTrack();
				break;
			case 1002:
				// Only retCode "0" counts as success. Any other code shows a red failure toast and
				// leaves the rating panel open for another try.
				if(result.getRetCode().equals("0")) {
					evaluateLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
					// Resetting these shared fields undoes what TaxiPlaceActivity stored, so the
					// next taxi request starts with empty start and end values.
					AppDataStore.taxiPlaceEdited = "0";
					AppDataStore.taxiStart = "";
					AppDataStore.taxiEnd = "";
					ToastUtils.showToast(TaxiRouteActivity.this, "评价成功！", 0);
					Intent intent = new Intent(TaxiRouteActivity.this, TaxiActivity.class);
					startActivity(intent);
					
					// TaxiActivity is started before this screen finishes, and finishAllExcept is
					// then called on the shared ActivityStack.
					finish();
					activityStack.finishAllExcept(TaxiRouteActivity.class);
				} else {
					ToastUtils.showColoredToast(TaxiRouteActivity.this, "评价失败！", Toast.LENGTH_SHORT, Color.RED);
				}
				break;
			default:
				break;
			}
		}
	};
	
	DataCallback gpsCallback = new DataCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(Object src) {
			// Posts to handler so drawing happens on the main thread.
			dismissLoading();
			// A null response sends no message, so the map keeps what it already shows.
			if (src != null) {
				gpsHistory = (List<HistoryGpsBean>) src;
				
				handler.sendEmptyMessage(1001);
			}
		}
	};
	
	DataCallback evaluateCallback = new DataCallback() {
		
		@Override
		public void onResult(Object src) {
			dismissLoading();
			// A null response only dismisses the loading indicator; no message is sent, so neither
			// toast appears.
			if(src != null) {
				result = (BaseBean) src;
				handler.sendEmptyMessage(1002);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button_right:
			// This only reveals the rating panel; the rating is submitted through ok_layout.
			evaluateLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.button_left:
			topLayout.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			// Hides both panels and stops the car polling. The location client keeps running until
			// onDestroy.
			stopGpsTimer();
			break;
		case R.id.top_layout:
			// The call is placed only when PermissionUtils.requestPermission returns true;
			// otherwise this click does nothing more.
			if(PermissionUtils.requestPermission(this, AppConstants.PermissionType.PHONE)) {
				startActivity(new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + driverPhone)));
			}
			break;
		case R.id.ok_layout:
			evaluateOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 定位监听，在地图上更新当前位置
	 */
	public class BaiduLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one that arrives before mapView is assigned, is ignored.
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLocate) {
				isFirstLocate = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// The first fix zooms to four levels below the map's maximum, for example 17 when
				// the maximum is 21. Later fixes keep the current zoom and only recentre.
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, baiduMap.getMaxZoomLevel() - 4);
				baiduMap.animateMapStatus(msu);
			} else {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// 定位到本地位置
				baiduMap.animateMapStatus(u);
			}
		}
	}
	
	DataCallback nearbyCarCallback = new DataCallback() {

		@Override
		public void onResult(Object src) {
			if (src != null) {

				@SuppressWarnings("unchecked")
				List<NearbyCarBean> carList = (List<NearbyCarBean>) src;
				// Each poll clears every overlay before drawing, so markers from drawHistoryTrack
				// disappear at the next tick and only the latest car position stays visible.
				baiduMap.clear();
				if (carList.size() != 0) {
					// Only the first entry of the list is used, and its GPS time is saved in
					// AppDataStore.lastGpsTime.
					NearbyCarBean nearCar = carList.get(0);
					//在全局变量中存储gps最近一次的更新时间
					
					AppDataStore.lastGpsTime = nearCar.getGpsDate();
						
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.car_logo);
					LatLng point = new LatLng(
							Double.parseDouble(nearCar.getLat()),
							Double.parseDouble(nearCar.getLon()));
					// The direction must parse as an integer and becomes the marker's rotation; a
					// non-integer string throws NumberFormatException.
					int rotate = Integer.parseInt(nearCar.getDirection());

					MarkerOptions option = new MarkerOptions().position(point)
							.icon(bitmap).rotate(rotate).title(nearCar.getEntityId());
					// 在地图上添加Marker，并显示
					baiduMap.addOverlay(option);
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and simply finishes, the same as the back layout; other keys
		// keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// However the screen is left, the car polling and the location client stop with it and the
		// map is released.
		stopGpsTimer();
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}
	
}
