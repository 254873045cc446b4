/*
 * Shows the user's position and nearby cars on a map, lets the user fill in start and end places
 * by another screen or by voice, sends a taxi call, and then polls the order's status until a
 * driver takes it, it ends, or it is cancelled. Network replies arrive in DataCallback objects.
 * Each stores its result in a field and posts a numbered message to the handler, which applies it
 * to the views on the UI thread. Location fixes and map drags both write the shared coordinate
 * fields that searchTaxi, callTaxi and the car-count window read. A reverse-geocode reply then
 * stops later fixes from overwriting them until the location button is pressed. Two Timers drive
 * repeated requests: a search timer started by the first fix, and a status timer started by a
 * successful call. Both are cancelled in onPause and onDestroy, and start and end texts also pass
 * through static AppDataStore fields that onResume copies in and clears.
 */
package com.mobile.traffic.ui.rent.car;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.speech.VoiceRecognitionService;
import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.bean.NearbyCarBean;
import com.mobile.traffic.bean.TaxiOrderBean;
import com.mobile.traffic.bean.TaxiStateBean;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CallTaxiDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.ToastUtils;

import app.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiActivity extends BaseActivity implements View.OnClickListener, RecognitionListener {
    private static final String LOG_TAG = "TaxiActivity";
    /**
     * In-process recognizer bound to the SDK's VoiceRecognitionService in onCreate and destroyed
     * in onDestroy. startVoice uses it only when the "api" preference is true; otherwise it
     * launches a recognition activity instead.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Chooses which field a voice result fills (message 1006 for start, 1007 for end) and which
     * stored AppDataStore place onResume copies in. The two voice buttons and the two place fields
     * set it before input begins.
     */
    private boolean isStartPlace = true;

    public static final int SPEECH_STATE_IDLE = 0;
    public static final int SPEECH_STATE_PENDING = 2;
    public static final int SPEECH_STATE_READY = 3;
    public static final int SPEECH_STATE_SPEAKING = 4;
    public static final int SPEECH_STATE_END = 5;
    /**
     * Set in callTaxi and cleared in orderCallback. It is volatile, so the value written by
     * whichever thread runs orderCallback is visible to the next click.
     */
    private volatile boolean submitting = false;//防止重复提交
    /**
     * One field shared by the three paths that ask the user to give up the call. The back-key
     * paths check isShowing on it so a second back press does not stack another dialog. The cancel
     * button reuses whatever dialog is already stored here.
     */
    AlertDialog cancelDialog = null; //取消提示窗口
    ActivityStack activityManager; //activity堆栈

    LocationClient locationClient;
    BaiduMap baiduMap;
    MapView mapView; //地图view
    BitmapDescriptor markerIcon; //自定义图标
    public BMapManager mapManager;
    /**
     * Polls order status after a successful call. It is cancelled when a status reply ends the
     * wait, when the user gives up, and in onPause and onDestroy. A cancelled Timer cannot be
     * scheduled again, so startStatusPolling always builds a new one.
     */
    Timer statusTimer;
    TimerTask statusTask;

    private LinearLayout backLayout;     //返回按钮
    private ImageView voiceOneImage;            //语音
    private ImageView voiceTwoImage;            //语音
    private ImageView locationImage;            //定位
    private TextView rightButton, titleText;  //标题栏的按钮
    private TextView startText;                  //起点
    private TextView endText;                    //终点
    private LinearLayout orderLayout;           //线上订单
    private LinearLayout rentLayout;            //租车

    BaseBean baseBean;        //回调公共的BaseBean
    TaxiOrderBean taxiOrderBean;
    TaxiStateBean taxiStateBean; //订单状态
    CallTaxiDialog waitingDialog; //等待应答
    private List<NearbyCarBean> nearbyCars; //搜索附近车辆

    /**
     * Last search point. Followed location fixes and finished map drags write it, and
     * showNearbyCars anchors the car-count window here.
     */
    private double lastLongitude; //实时经度
    private double lastLatitude;  //实时纬度
    /**
     * String forms of the search point, sent as query parameters by searchTaxi and callTaxi.
     */
    private String longitudeText; //经度
    private String latitudeText;  //纬度

    /**
     * Periodic nearby-car search, started once by the first location fix. searchCallback cancels
     * it on its first reply.
     */
    Timer searchTimer;
    TimerTask searchTask;

    /**
     * Order id from a successful call reply. Status polling and cancelOrder read it, and callTaxi
     * resets it to empty before each new call.
     */
    private String orderInfo = ""; //订单号

    /**
     * Written by onEndOfSpeech, and reset to -1 before in-process listening, so onResults can
     * measure the wait from end of speech to result.
     */
    private long speechEndTime = -1;
    /**
     * Written by the recognition callbacks: READY on onReadyForSpeech, SPEAKING on
     * onBeginningOfSpeech, END on onEndOfSpeech, and IDLE on a result or an error.
     */
    private int speechState = SPEECH_STATE_IDLE;
    /**
     * True until the first location fix, which starts the search timer and clears it. So
     * startSearchTimer runs at most once for each activity instance, and searches after a pause
     * come only from map drags.
     */
    private boolean searchPending = true;
    /**
     * Cleared by the start-voice button. After that, location fixes no longer post the current
     * address into the start field, and nothing in this class sets it true again.
     */
    private boolean allowStartAutoFill = true;
    /**
     * While true, each fix overwrites the coordinate fields and may auto-fill the start field. A
     * reverse-geocode reply clears it so a dragged map centre is kept, and the location button
     * sets it again.
     */
    private boolean followLocation = true; // 是否要定位到最新位置

    private static final int SPEECH_REQUEST_CODE = 1;

    /**
     * Created with the activity on the UI thread, so each message is handled there; network
     * callbacks and timer threads post here instead of touching views. Codes: 1001 cars found,
     * 1002 call reply, 1003 status reply, 1005 address auto-fill, 1006 and 1007 voice start and
     * end, 1008 reverse geocode, 1009 cancel reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:  //叫车结果
                    // Return code "0" means success, and the result holds the order id. A positive
                    // code shows the server's message; any other value, for example "-1", shows
                    // the no-cars toast.
                    if (baseBean.getRetCode().equals("0")) {
                        orderInfo = baseBean.getResult();
                        // The waiting dialog is kept in a field so status replies, the back key
                        // and the cancel paths can dismiss it, and onResume checks it to resume
                        // polling. Outside touches are disabled, so only the back key or the
                        // cancel button ends the wait.
                        waitingDialog = new CallTaxiDialog(TaxiActivity.this, TaxiActivity.this, cancelKeyListener);
                        waitingDialog.show();
                        waitingDialog.setCanceledOnTouchOutside(false);

                        // 启动定时状态查询
                        startStatusPolling(orderInfo);

                        ToastUtils.showToast(TaxiActivity.this, "订单号：" + orderInfo, Toast.LENGTH_LONG);
                    } else {
                        if (Integer.valueOf(baseBean.getRetCode()) > 0) {
                            ToastUtils.showToast(TaxiActivity.this, baseBean.getMessage(), Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showToast(TaxiActivity.this, "附近无车!", Toast.LENGTH_LONG);
                        }
                    }
                    break;


                case 1003://定时状态查询
                    // Status "0" leaves everything as it is, and polling continues. Each of "1" to
                    // "4" dismisses the waiting dialog and cancels the timer, so no further polls
                    // arrive. Only "1", taken by a driver, opens the route screen, passing the
                    // driver's phone, number and business id. Any other value is ignored and
                    // polling goes on.
                    String statusString = taxiStateBean.getStatus();
                    if (statusString.equals("0")) {
                        // 等待抢单
                    } else if (statusString.equals("1")) {
                        ToastUtils.showToast(TaxiActivity.this, "已被" + taxiStateBean.getSuccessNo() + "抢单", Toast.LENGTH_LONG);
                        waitingDialog.dismiss();
                        if (statusTimer != null) {
                            statusTimer.cancel();
                        }
                        AppDataStore.lastGpsTime = DateUtils.getDateTimeCompact();
                        Intent route = new Intent(TaxiActivity.this, TaxiRouteActivity.class);
                        route.putExtra("driverPhone", taxiStateBean.getSuccessPhone());//抢单司机的电话
                        route.putExtra("driverNo", taxiStateBean.getSuccessNo());    //抢单司机的编号
                        route.putExtra("businessId", taxiStateBean.getBusinessId());
                        startActivity(route);
                    } else if (statusString.equals("2")) {
                        ToastUtils.showToast(TaxiActivity.this, "订单完成", Toast.LENGTH_LONG);
                        waitingDialog.dismiss();
                        if (statusTimer != null) {
                            statusTimer.cancel();
                        }
                    } else if (statusString.equals("3")) {
                        ToastUtils.showToast(TaxiActivity.this, "无司机抢单", Toast.LENGTH_LONG);
                        waitingDialog.dismiss();
                        if (statusTimer != null) {
                            statusTimer.cancel();
                        }
                    } else if (statusString.equals("4")) {
                        ToastUtils.showToast(TaxiActivity.this, "终端取消抢单", Toast.LENGTH_LONG);
                        waitingDialog.dismiss();
                        if (statusTimer != null) {
                            statusTimer.cancel();
                        }
                    }
                    break;

                case 1001: //附近车辆
                    showNearbyCars();
                    break;

                case 1009: //取消召车结果
                    // A failed cancel reply shows nothing. The waiting dialog and the timer were
                    // already stopped when the user confirmed.
                    if (baseBean.getRetCode().equals("0")) {
                        ToastUtils.showToast(TaxiActivity.this, "已取消召车！", Toast.LENGTH_SHORT);
                    }
                    break;

                case 1005: //定位后自动填入起点
                    // Posted only by location fixes. An empty address leaves the start field as it
                    // is.
                    String retValues = (String) msg.obj;
                    if (!TextUtils.isEmpty(retValues)) {
                        startText.setText("" + retValues);
                    }
                    break;

                case 1006: //语音输入起点
                    String voiceText = (String) msg.obj;
                    // The spoken start is also kept in AppDataStore.taxiStart so initViews and
                    // onResume restore it.
                    startText.setText(voiceText);
                    AppDataStore.taxiStart = voiceText;
                    // The call layout replaces the history layout only when both start and end
                    // hold text. With one field empty, the layouts keep their current visibility.
                    if (!TextUtils.isEmpty(startText.getText().toString()) && !TextUtils.isEmpty(endText.getText().toString())) {
                        orderLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1007: //语音输入终点
                    String voiceText2 = (String) msg.obj;
                    endText.setText(voiceText2);
                    AppDataStore.taxiEnd = voiceText2;
                    if (!TextUtils.isEmpty(startText.getText().toString()) && !TextUtils.isEmpty(endText.getText().toString())) {
                        orderLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1008:     //逆地理编码结果刷新起点
                    String rgeoText = (String) msg.obj;
                    // The geocoded text replaces the start field even if voice or typing filled
                    // it, since every finished map drag requests a new one.
                    startText.setText(rgeoText);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the "slot-data" extra for the recognizer. It is a JSON object with five keys, name,
     * song, artist, app and usercommand, each holding an array of two strings. A JSONException is
     * swallowed, and the object built so far is returned as text.
     */
    private String buildSlotData() {
        JSONObject slotData = new JSONObject();
        JSONArray names = new JSONArray().put("张三").put("王五");
        JSONArray songs = new JSONArray().put("七里香").put("发如雪");
        JSONArray artists = new JSONArray().put("周杰伦").put("赵六");
        JSONArray apps = new JSONArray().put("手机百度").put("百度地图");
        JSONArray usercommands = new JSONArray().put("关灯").put("开门");
        try {
            slotData.put("name", names);
            slotData.put("song", songs);
            slotData.put("artist", artists);
            slotData.put("app", apps);
            slotData.put("usercommand", usercommands);
        } catch (JSONException e) {

        }
        return slotData.toString();
    }

    /**
     * Handles the three action strings registered in onCreate. It writes a key-check or network
     * message into the view with id text: red for errors, yellow for a successful check. Any other
     * action leaves the text unchanged but turns it red.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            TextView view = (TextView) findViewById(R.id.text);
            view.setTextColor(Color.RED);
            if (s.equals("permission check error")) {
                view.setText("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals("permission check ok")) {
                view.setText("key 验证成功! 功能可以正常使用");
                view.setTextColor(Color.YELLOW);
            } else if (s.equals("network error")) {
                view.setText("网络出错");
            }
        }
    }

    private SDKReceiver sdkReceiver;
    private MyLocationConfiguration.LocationMode locationMode;

    /**
     * Registered with the location client in onCreate; setScanSpan asks the client for a fix about
     * once a second.
     */
    public BaiduLocationListener locationListener = new BaiduLocationListener();

    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // After onDestroy sets mapView to null, late fixes return here without touching the
            // destroyed map.
            if (location == null || mapView == null) {
                return;
            }

            // The blue dot gets accuracy 0 and a fixed direction of 100 degrees, whatever the
            // device reports.
            MyLocationData locationData = new MyLocationData.Builder().accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // When followLocation is false, for example after a map drag, the dot still moves but
            // the search point stays at the dragged centre.
            if (followLocation) {
                lastLongitude = locationData.longitude;
                lastLatitude = locationData.latitude;
                longitudeText = "" + locationData.longitude;
                latitudeText = "" + locationData.latitude;
            }

            baiduMap.setMyLocationData(locationData);
            // Only the first fix, or the first after the location button resets the flag, moves
            // the camera. It centres on the fix at four levels below the maximum zoom; for
            // example, a maximum of 21 gives 17.
            if (firstLocation) {
                firstLocation = false;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                        location.getLongitude()), (baiduMap.getMaxZoomLevel() - 4.0f));
                baiduMap.animateMapStatus(mapStatusUpdate);
                Log.d(LOG_TAG, location.getLatitude() + "," + location.getLongitude());
            }
            // The periodic search waits for this first fix, because searchTaxi sends the
            // coordinate text fields, which only a fix or a drag sets.
            if (searchPending) {
                startSearchTimer();
                searchPending = false;
            }
            // Auto-fill needs all three: no voice start chosen, location being followed, and no
            // stored start in AppDataStore. The address posted is AppDataStore.address, not a
            // value read from this fix.
            if (allowStartAutoFill && followLocation && TextUtils.isEmpty(AppDataStore.taxiStart)) {
                Message msg = new Message();
                msg.obj = AppDataStore.address;
                msg.what = 1005;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends the current orderInfo and the user's encoded phone. The reply goes to cancelCallback,
     * which only shows a toast on success.
     */
    private void cancelOrder() {
        apiClient.requestTaxiJson("cancelOrderByCustomer?info=" + orderInfo + "&phone="
                + AppDataStore.getEncodedPhone(TaxiActivity.this), (byte) 16, cancelCallback);
    }

    /**
     * Each PermissionUtils call runs only when the one before returned true, because &&
     * short-circuits. Voice input starts only when all three return true.
     */
    private boolean hasVoicePermissions() {
        return PermissionUtils.requestPermission(this, AppConstants.PermissionType.AUDIO) &&
                PermissionUtils.requestPermission(this, AppConstants.PermissionType.READ_PHONE_STATE) &&
                PermissionUtils.requestPermission(this, AppConstants.PermissionType.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Key listener passed to the waiting dialog, with the same branches as onKeyDown. A back press
     * while the dialog is shown opens the give-up confirmation instead of leaving the screen.
     */
    DialogInterface.OnKeyListener cancelKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //取消对话框已显示时不再重复弹出
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    Log.v(LOG_TAG, "cancelChooseDialog != null && cancelChooseDialog.isShowing() ");
                    // Returning true consumes the key, so nothing else reacts to this back press.
                    return true;
                } else if (waitingDialog != null && waitingDialog.isShowing()) {
                    cancelDialog = new AlertDialog.Builder(TaxiActivity.this)
                            .setTitle("放弃召车")
                            .setMessage("真的要放弃本次召车？")
                            .setNegativeButton("继续等待", null)
                            .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends the cancel request, closes the waiting
                                    // dialog and stops status polling. The "continue waiting"
                                    // button has no listener and only closes the confirmation.
                                    cancelOrder();
                                    waitingDialog.dismiss();
                                    if (statusTimer != null) {
                                        statusTimer.cancel();
                                    }
                                }
                            }).create();
                    cancelDialog.show();
                    return true;
                }
            }

            // Other keys, and a back press with no waiting dialog showing, are left unconsumed.
            return false;
        }
    };

    /**
     * Makes the location listener recentre the camera on its next fix. The listener clears it, and
     * the location button sets it again.
     */
    boolean firstLocation = true;

    /**
     * Only the finish callback acts; the start and change callbacks are empty. So a drag triggers
     * one search and one reverse geocode, when it stops.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {

        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // 地图移动结束后以地图中心搜索附近车辆并刷新起点
            lastLatitude = status.target.latitude;
            // The new centre replaces both the numeric and the text coordinates, so the next
            // callTaxi uses it too. followLocation stays true until the reverse-geocode reply, so
            // a fix arriving before then can still overwrite these values.
            lastLongitude = status.target.longitude;
            longitudeText = status.target.longitude + "";
            latitudeText = status.target.latitude + "";
            searchTaxi();
            reverseGeocode(status.target.latitude, status.target.longitude);
        }
    };

    GeoCoder geoCoder = null;

    /**
     * Builds the location parameter as "lat,lng", for example "30.5,114.3". It requests the web
     * geocoder with coordtype bd09ll, which matches the coordinate type set on the location
     * client, and the reply goes to reverseGeocodeCallback.
     */
    private void reverseGeocode(double latitude, double longitude) {
        String latlngText = latitude + "," + longitude;
        String uri = latlngText + "&output=json&pois=0&coordtype=bd09ll&mcode=YOUR_SHA1_FINGERPRINT;com.mobile.traffic";
        apiClient.requestFullUrl("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=" + uri,
                (byte) 40, reverseGeocodeCallback);
    }

    DataCallback reverseGeocodeCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            // From now on, fixes only move the dot; the coordinate fields keep the dragged centre
            // until the location button sets followLocation again.
            followLocation = false;//之后定位不再更新坐标
            String retValues = (String) result;
            Message msg = new Message();
            msg.what = 1008;
            msg.obj = retValues;
            handler.sendMessage(msg);
        }
    };

    private void searchTaxi() {
        // Searches around the current text coordinates. Both the search timer and map drags call
        // this, and the list arrives in searchCallback.
        String requestUrl = "searchTaxi?longitude=" + longitudeText + "&latitude=" + latitudeText + "&coordinate=3";
        apiClient.requestTaxiJson(requestUrl, (byte) 15, searchCallback);
    }

    /**
     * Builds a fresh Timer on each call, because a cancelled Timer cannot be reused. The task runs
     * on the Timer's own thread, and searchTaxi only sends a request, so no views are touched
     * there.
     */
    private void startSearchTimer() {
        searchTimer = new Timer();
        searchTask = new TimerTask() {
            @Override
            public void run() {
                searchTaxi();
            }
        };
        // 11秒后开始，每2秒查询一次出租车位置
        searchTimer.schedule(searchTask, 11000, 2000);
    }

    DataCallback searchCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            // The timer is cancelled on any reply, including a null one. So the periodic search
            // stops after its first answer, and later searches come only from map drags.
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            // A null result leaves the old list and markers in place. Otherwise the old list is
            // cleared and then replaced by the result object, which is cast to a List of
            // NearbyCarBean.
            if (result != null) {
                nearbyCars.clear();
                Log.d(LOG_TAG, "nearLists clear ," + nearbyCars.size());
                nearbyCars = (List<NearbyCarBean>) result;
                Log.d(LOG_TAG, "nearLists new  ," + nearbyCars.size());
                handler.sendEmptyMessage(1001);
            }
        }
    };

    //展示车辆数量
    private void showCarCountWindow(double lat, double lng) {
        // Inflates the pop-up, sets its text to the size of nearbyCars, and shows it as the map's
        // info window at the given point, with a y offset of -40.
        View view = LayoutInflater.from(this).inflate(R.layout.item_taxi_pop, null);
        TextView countText = view.findViewById(R.id.text_car_count);
        LatLng point = new LatLng(lat, lng);
        countText.setText(nearbyCars.size() + "");

        //弹出框点击事件
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                //点击后，显示的框会被消除
                baiduMap.hideInfoWindow();
            }
        };
        //用来构造InfoWindow的View
        InfoWindow mInfoWindow = new InfoWindow(view, point, -40);
        //使InfoWindow生效
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * The first request goes out after 1 s, then one every 2 s, each on the Timer thread. The
     * request reads orderInfo when it runs, and replies go to statusCallback.
     */
    private void startStatusPolling(String businessId) {
        statusTimer = new Timer();
        statusTask = new TimerTask() {
            @Override
            public void run() {
                apiClient.requestTaxiJson("getOrderStatus?info=" + orderInfo + "&telephone="
                        + AppDataStore.getEncodedPhone(TaxiActivity.this), (byte) 17, statusCallback);

            }
        };
        // 1s后开始，每2s执行一次
        statusTimer.schedule(statusTask, 1000, 2000);
    }

    DataCallback statusCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            if (result != null) {
                // Null replies post nothing, so the dialog stays and the next tick polls again.
                taxiStateBean = (TaxiStateBean) result;
                handler.sendEmptyMessage(1003);
            }
        }
    };

    /**
     * Receives the reply to callTaxi and hands a non-null BaseBean to message 1002.
     */
    DataCallback orderCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            // The loading indicator is hidden, and the next call allowed, even when the result is
            // null.
            dismissLoading();
            submitting = false;
            // A null result posts nothing, so no toast appears; the cleared flag still lets the
            // user press call again.
            if (result != null) {
                baseBean = (BaseBean) result;
                handler.sendEmptyMessage(1002);
            }
        }
    };

    // 取消召车回调
    DataCallback cancelCallback = new DataCallback() {
        // Stores the reply in baseBean, the same field orderCallback uses, then posts 1009, which
        // reads it.
        @Override
        public void onResult(Object result) {
            if (result != null) {
                baseBean = (BaseBean) result;
                handler.sendEmptyMessage(1009);
            }
        }
    };

    /**
     * Sends the call request with the current start and end text and the last search point. The
     * login check and the submitting flag together allow only one request at a time.
     */
    private void callTaxi() {
        final String phone = AppDataStore.getEncodedPhone(TaxiActivity.this);
        // An empty phone stops the call before submitting is set, so a later tap after login can
        // still call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(TaxiActivity.this, "手机号不能为空！请先登录", Toast.LENGTH_SHORT);
            return;
        }
        // Calls that arrive while a call is being sent are ignored until orderCallback gets its
        // reply.
        if (submitting) {
            return;
        } else {
            submitting = true;
            // Clearing orderInfo keeps status polling and cancel from using the previous order's
            // id until the new reply arrives.
            orderInfo = "";
            showLoading();
            String account = AppDataStore.getEncodedPhone(TaxiActivity.this);
            String srcAddr = startText.getText().toString();
            String destAddr = endText.getText().toString();
            String callInNo = AppDataStore.getEncodedPhone(TaxiActivity.this);
            String callInName = AppDataStore.getName(TaxiActivity.this);
            // Addresses and the name are URI-encoded, and the phone is sent both as account and as
            // callInNo. The search radius is fixed at 1000.
            apiClient.requestTaxiJson("callTaxi?lat=" + latitudeText + "&lon=" + longitudeText
                    + "&radius=1000&account=" + account
                    + "&srcAddr=" + Uri.encode(srcAddr) + "&destAddr=" + Uri.encode(destAddr) + "&callInNo=" + callInNo + "&callInName=" + Uri.encode(callInName) + "&coordinate=3", (byte) 16, orderCallback);
        }
    }

    /**
     * Copies voice settings from the default SharedPreferences into the recognizer intent. Each
     * string option is cut at its first comma and trimmed, so a stored "16000,extra" becomes
     * "16000", and an option left empty is skipped. "sample" and "prop" must then be integers, or
     * Integer.parseInt throws NumberFormatException. The sound extras are added unless
     * "tips_sound" is stored as false.
     */
    public void putRecognizerParams(Intent recognizerIntent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("tips_sound", true)) { // tips tone
            recognizerIntent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            recognizerIntent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            recognizerIntent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            recognizerIntent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            recognizerIntent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        // Unlike the options below, "infile" is added even when it is empty after trimming.
        // onCreate removes this key each time the activity is created.
        if (prefs.contains("infile")) {
            String tmp = prefs.getString("infile", "").replaceAll(",.*", "").trim();
            recognizerIntent.putExtra("infile", tmp);
        }
        if (prefs.getBoolean("outfile", false)) {
            recognizerIntent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (prefs.getBoolean("grammar", false)) {
            recognizerIntent.putExtra("grammar", "assets:///baidu_speech_grammar.bsg");
        }
        if (prefs.contains("sample")) {
            String tmp = prefs.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                recognizerIntent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        if (prefs.contains("language")) {
            String tmp = prefs.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                recognizerIntent.putExtra("language", tmp);
            }
        }
        if (prefs.contains("nlu")) {
            String tmp = prefs.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                recognizerIntent.putExtra("nlu", tmp);
            }
        }
        if (prefs.contains("vad")) {
            String tmp = prefs.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                recognizerIntent.putExtra("vad", tmp);
            }
        }

        String prop = null;
        if (prefs.contains("prop")) {
            String tmp = prefs.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                recognizerIntent.putExtra("prop", Integer.parseInt(tmp));
                prop = tmp;

            }
        }
        // The base file path is always set. A language-model path is added only for prop 10060 or
        // 20000; any other prop value adds none.
        recognizerIntent.putExtra("asr-base-file-path", "/sdcard/easr/s_1");

        if (null != prop) {
            int propInt = Integer.parseInt(prop);
            if (propInt == 10060) {
                recognizerIntent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_Navi");
            } else if (propInt == 20000) {
                recognizerIntent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_InputMethod");
            }
        }
        recognizerIntent.putExtra("slot-data", buildSlotData());
    }

    /**
     * Returns a new bitmap rotated by degree, with filtering. For example, 90 turns a 100x50
     * bitmap into one of 50x100.
     */
    public Bitmap rotateBitmap(int degree, Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return bm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recognition activity started by startVoice returns here. Its result extras go to
        // onResults, as with the in-process path, and a cancelled recognition does nothing.
        if (resultCode == RESULT_OK) {
            onResults(data.getExtras());

        }
    }

    private void startVoice() {
        Log.i(LOG_TAG, "startVoice");

        Intent intent = new Intent();
        // Builds the intent from the preferences first, so both paths below carry the same extras.
        putRecognizerParams(intent);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "args" preference, empty by default, is always added as an extra.
        String args = prefs.getString("args", "");
        if (null != intent && args != null) {
            intent.putExtra("args", args);
        }
        boolean api = prefs.getBoolean("api", false);
        Log.i(LOG_TAG, "api:" + api);
        // With "api" true, the in-process recognizer reports to this class's RecognitionListener
        // methods. Otherwise the recognition activity starts with request code 1, and its result
        // comes back through onActivityResult.
        if (api) {
            // Reset so a result without onEndOfSpeech logs no wait.
            speechEndTime = -1;
            speechRecognizer.startListening(intent);
        } else {
            intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }

    }

    /**
     * An empty list leaves the previous markers and window on the map. Otherwise clear removes all
     * overlays, and each car gets a marker rotated by its direction and titled with its entity id;
     * then the count window is shown. Lat, lon and direction arrive as strings and are parsed
     * here.
     */
    private void showNearbyCars() {
        if (nearbyCars.size() != 0) {
            BitmapDescriptor bitmapDe = BitmapDescriptorFactory.fromResource(R.drawable.car_logo);
            baiduMap.clear();

            for (int i = 0; i < nearbyCars.size(); i++) {
                NearbyCarBean nearbyCar = nearbyCars.get(i);

                LatLng latLng = new LatLng(Double.parseDouble(nearbyCar.getLat()), Double.parseDouble(nearbyCar.getLon()));
                int direction = Integer.parseInt(nearbyCar.getDirection());
                MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDe).rotate(direction).title(nearbyCar.getEntityId());
                baiduMap.addOverlay(options);

            }
            // The count window sits at the last search point, not at any car.
            showCarCountWindow(lastLatitude, lastLongitude);
        }


    }

    /**
     * Binds the views and click listeners, restores stored places, creates empty data holders and
     * registers the activity in the ActivityStack. It ends by choosing which bottom layout to
     * show.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("出租车电召");
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        voiceOneImage = (ImageView) findViewById(R.id.image_voice_one);
        voiceOneImage.setOnClickListener(this);
        voiceTwoImage = (ImageView) findViewById(R.id.image_voice_two);
        voiceTwoImage.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.right);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.home);
        rightButton.setVisibility(View.GONE);
        startText = (TextView) findViewById(R.id.text_start);
        startText.setOnClickListener(this);
        endText = (TextView) findViewById(R.id.text_end);
        endText.setOnClickListener(this);
        orderLayout = (LinearLayout) findViewById(R.id.order_layout);
        orderLayout.setOnClickListener(this);
        rentLayout = (LinearLayout) findViewById(R.id.rent_layout);
        rentLayout.setOnClickListener(this);

        // Start and end come from AppDataStore, so places chosen before this screen was created
        // appear at once.
        startText.setText(AppDataStore.taxiStart);
        endText.setText(AppDataStore.taxiEnd);

        locationImage = (ImageView) findViewById(R.id.image_location);
        locationImage.setOnClickListener(this);
        // The beans and the list start non-null; searchCallback's nearbyCars.clear relies on the
        // list existing before the first reply.
        baseBean = new BaseBean();
        taxiOrderBean = new TaxiOrderBean();
        taxiStateBean = new TaxiStateBean();
        nearbyCars = new ArrayList<NearbyCarBean>();
        // Pushed onto the ActivityStack so the back button's finishAllExcept call covers this
        // screen's stack.
        activityManager = ActivityStack.getInstance();
        activityManager.pushActivity(TaxiActivity.this);
        updateLayoutVisibility();
    }

    /**
     * Only the end field decides which layout shows: with an end, the call layout replaces the
     * order-history layout; without one, history shows. The voice handlers, by contrast, check
     * both fields.
     */
    private void updateLayoutVisibility() {
        if (!TextUtils.isEmpty(endText.getText().toString())) {
            orderLayout.setVisibility(View.GONE);
            rentLayout.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.VISIBLE);
            rentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                // Finishes the other stacked activities and returns to the main screen. The stored
                // places are then cleared, so the next visit starts empty.
                activityManager.finishAllExcept(TaxiActivity.class);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                AppDataStore.taxiEnd = "";//设置终点为空
                AppDataStore.taxiStart = "";//设置起点为空
                AppDataStore.taxiPlaceEdited = "0";
                break;
            case R.id.image_voice_one:
                if (hasVoicePermissions()) {
                    isStartPlace = true;
                    // Only the start-voice button clears auto-fill, so a spoken start is not
                    // overwritten by later fixes.
                    allowStartAutoFill = false; //语音填写上车点后则不再允许自动填写上车点
                    startVoice();
                }
                break;

            case R.id.image_voice_two:
                if (hasVoicePermissions()) {
                    isStartPlace = false;
                    startVoice();
                }
                break;

            case R.id.order_layout:
                // Both bottom layouts send a user without a stored phone to login first.
                if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, TaxiHistoryOrderActivity.class));
                }
                break;
            case R.id.rent_layout:
                if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    callTaxi();
                }

                break;
            case R.id.text_start:
                // onResume copies a non-empty AppDataStore.taxiStart into the start field when
                // this screen returns, since isStartPlace is now true.
                isStartPlace = true;
                Intent startPlace = new Intent(this, TaxiPlaceActivity.class);
                startPlace.putExtra("content", "起点");
                startPlace.putExtra("oldValue", startText.getText().toString());
                startActivity(startPlace);
                break;
            case R.id.text_end:
                isStartPlace = false;
                Intent endPlace = new Intent(this, TaxiPlaceActivity.class);
                endPlace.putExtra("content", "终点");
                endPlace.putExtra("oldValue", endText.getText().toString());
                startActivity(endPlace);
                break;

            // Setting both followLocation and firstLocation makes the requested fix refresh the
            // coordinates and recentre the map.
            case R.id.image_location:
                //定位当前
                followLocation = true;
                firstLocation = true;
                if (locationClient != null && locationClient.isStarted()) {
                    locationClient.requestLocation();
                    mapView.onResume();
                } else {
                    Log.d("LocSDK3", "locClient is null or not started");
                }
                break;
            case R.id.right:
                Intent home = new Intent(this, MainActivity.class);
                startActivity(home);
                break;

            case R.id.cancelOrderButton://取消订单

                // The dialog is built only when none exists yet. Later clicks show the same one,
                // or the one a back-key path last built.
                if (cancelDialog == null) {
                    cancelDialog = new AlertDialog.Builder(this)
                            .setTitle("放弃召车")
                            .setMessage("确定放弃召车？")
                            .setNegativeButton("继续等待", null)
                            .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelOrder();
                                    waitingDialog.dismiss();
                                    if (statusTimer != null) {
                                        statusTimer.cancel();
                                    }
                                }
                            }).create();
                }
                cancelDialog.show();
                break;

        }
    }

    // 生命周期函数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the recognizer, the SDK status receiver, the map layers and the location client,
        // then the views. It also registers the drag listener and the location display mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The recognizer reports to this activity, which implements RecognitionListener.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, new ComponentName(this, VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);
        // The receiver listens for the three action strings SDKReceiver handles, and onDestroy
        // unregisters it.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);

        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        //打开定位图层
        baiduMap.setMyLocationEnabled(true);
        //开启3D建筑
        baiduMap.setBuildingsEnabled(true);
        //打开交通图
        baiduMap.setTrafficEnabled(true);

        //定位初始化
        try {
            // A failure while creating the client is caught and logged.
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener);    //注册监听函数
        } catch (Exception e) {
            Log.e(LOG_TAG, "定位失败", e);
        }


        // Options: GPS on, bd09ll coordinates, a fix every 1000 ms, with address, location
        // description and device direction. Several options are set twice with the same value.
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); //设置是否开启gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setScanSpan(1000);//每秒刷新
        option.setIsNeedAddress(true);         //配置是否要求获取地址信息
        option.setIsNeedLocationDescribe(true);  //位置语义化信息
        option.setEnableSimulateGps(true);
        option.setIgnoreKillProcess(true);
        option.setLocationNotify(true);

        option.setOpenGps(true); //设置是否开启gps
        option.setEnableSimulateGps(true);  //开启模拟GPS
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果

        locationClient.setLocOption(option);
        locationClient.start();
        // The map view's child at index 1 is hidden when it is an ImageView or ZoomControls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //初始化控件
        initViews();
        // Removing "infile" here means putRecognizerParams adds no infile extra unless the
        // preference is written again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("infile").commit();

        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

        // NORMAL mode with the direction arrow on and the default location icon, since the custom
        // marker is null.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, null);
        baiduMap.setMyLocationConfigeration(config);
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer, the receiver, the location client and the map view, then stops
        // both timers and their tasks.
        speechRecognizer.destroy();
        unregisterReceiver(sdkReceiver);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(true);
        mapView.onDestroy();
        // Nulling mapView makes the location listener return early on any fix delivered after this
        // point.
        mapView = null;
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        // The tasks are cancelled as well as their timers.
        if(statusTask != null) {
			statusTask.cancel();
		}
		if(searchTask != null) {
			searchTask.cancel();
		}
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both timers are cancelled and nulled when the screen leaves the foreground; the start
        // methods create new ones, and onResume restarts the status polling of a pending order.
        mapView.onPause();
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        if(statusTask != null) {
			statusTask.cancel();
		}
		if(searchTask != null) {
			searchTask.cancel();
		}
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores a place chosen on the place screen and the bottom layout, then resumes polling
        // for an order still waiting for a driver.
        mapView.onResume();
        Log.i(LOG_TAG, "onResume");
        // The place copied in depends on isStartPlace, and the stored value is cleared once it is
        // shown. For example: start "A", end empty, and an end "B" chosen with isStartPlace false.
        // The first branch sets end to "B", clears AppDataStore.taxiEnd and shows the call layout.
        if (TextUtils.isEmpty(startText.getText().toString()) || TextUtils.isEmpty(endText.getText().toString())) {
            if (isStartPlace && !TextUtils.isEmpty(AppDataStore.taxiStart)) {
                startText.setText(AppDataStore.taxiStart);
                AppDataStore.taxiStart = ""; //设置起点为空
            }

            if (!isStartPlace && !TextUtils.isEmpty(AppDataStore.taxiEnd)) {
                endText.setText(AppDataStore.taxiEnd);
                AppDataStore.taxiEnd = "";  //设置终点为空
                AppDataStore.taxiEnd = ""; //设置终点为空
                orderLayout.setVisibility(View.GONE);
                rentLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Both fields already hold text, so the call layout shows, and a newly chosen place
            // still replaces the old one.
            orderLayout.setVisibility(View.GONE);
            rentLayout.setVisibility(View.VISIBLE);
            if (isStartPlace && !TextUtils.isEmpty(AppDataStore.taxiStart)) {
                startText.setText(AppDataStore.taxiStart);
                AppDataStore.taxiStart = ""; //设置起点为空
            }
            if (!isStartPlace && !TextUtils.isEmpty(AppDataStore.taxiEnd)) {
                endText.setText(AppDataStore.taxiEnd);
                AppDataStore.taxiEnd = "";  //设置终点为空
            }
        }
        // An order still waiting for a driver polls its status again.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            // A new status Timer replaces the one onPause nulled; the request reads the current
            // orderInfo.
            startStatusPolling(orderInfo);
        }
        super.onResume();
    }

    /**
     * Back with the confirmation showing is consumed. Back with the waiting dialog showing opens a
     * new give-up confirmation. Otherwise back returns to the main screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(LOG_TAG, "keyCode " + keyCode);
        System.out.println("keyCode " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //取消对话框已显示时不再重复弹出
            if (cancelDialog != null && cancelDialog.isShowing()) {
                Log.v(LOG_TAG, "cancelChooseDialog != null && cancelChooseDialog.isShowing() ");
                return true;
            } else if (waitingDialog != null && waitingDialog.isShowing()) {
                cancelDialog = new AlertDialog.Builder(this)
                        .setTitle("放弃召车")
                        .setMessage("真的要放弃本次召车？")
                        .setNegativeButton("继续等待", null)
                        .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder();
                                waitingDialog.dismiss();
                                if (statusTimer != null) {
                                    statusTimer.cancel();
                                }
                            }
                        }).create();
                cancelDialog.show();
                return true;
            } else {
                // Returns to the main screen and clears the stored places, like the back button,
                // but without finishAllExcept.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                AppDataStore.taxiEnd = "";//设置终点为空
                AppDataStore.taxiStart = "";//设置起点为空
                AppDataStore.taxiPlaceEdited = "0";
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 此方法用于准备就绪,可以开始说话，一般在收到此事件的回调结果后，通知用户开始说话
     *
     * @param params
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
        speechState = SPEECH_STATE_READY;
        Log.d(LOG_TAG, "准备就绪，可以开始说话");
    }

    /**
     * 检测到用户的已经开始说话。将此回调结果通知用户
     */
    @Override
    public void onBeginningOfSpeech() {
        speechState = SPEECH_STATE_SPEAKING;
        Log.d(LOG_TAG, "检测到用户的已经开始说话");

    }

    /**
     * 表示音量能量更改时的回调
     *
     * @param rmsdB 音量的分贝值
     */
    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * 收到语音数据时的回调
     *
     * @param buffer
     */
    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    /**
     * 检测到用户的已经停止说话
     */
    @Override
    public void onEndOfSpeech() {
        // onResults subtracts this time to log how long recognition took after speech ended.
        speechEndTime = System.currentTimeMillis();
        speechState = SPEECH_STATE_END;
        Log.d(LOG_TAG, "检测到用户的已经停止说话");
    }

    /**
     * 表示识别错误时的回调
     *
     * @param error 错误类型，参见SpeechRecognizer.ERROR_XXX
     */
    @Override
    public void onError(int error) {
        // Resets the state and logs a text for the error followed by its code. For example,
        // ERROR_NO_MATCH logs "没有匹配的识别结果:7"; codes not listed log only ":" and the code.
        speechState = SPEECH_STATE_IDLE;

        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
        }
        sb.append(":" + error);
        Log.e(LOG_TAG, sb.toString());
    }


    /**
     * Event 12 logs an engine switch, with engine_type 0 as online and any other value as offline.
     * Other events log their "reason" entry, and a missing one logs "null".
     */
    @Override
    public void onEvent(int eventType, Bundle params) {
        switch (eventType) {
            case 12: // 引擎切换
                int type = params.getInt("engine_type");
                Log.i(LOG_TAG, "*引擎切换至" + (type == 0 ? "在线" : "离线"));
                break;
            default:
                String reason = params.get("reason") + "";
                Log.i(LOG_TAG, "EVENT_ERROR, " + reason);
                break;
        }

    }

    @Override
    public void onPartialResults(Bundle arg0) {

    }

    @Override
    public void onResults(Bundle results) {
        // Time from end of speech to the result. With the in-process recognizer, onEndOfSpeech
        // sets speechEndTime. With the activity path it stays -1, so this is the current epoch
        // millis and fails the 60 s test below.
        long end2finish = System.currentTimeMillis() - speechEndTime;
        speechState = SPEECH_STATE_IDLE;
        // Only the first, best entry of the n-best list is used as the place text.
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String json_res = results.getString("origin_result");
        // Only waits under 60 s are logged after the text, e.g. 850 ms gives "(waited 850ms)". The
        // place text shown in the start or end field is the recognised text alone.
        String speechEndFinishStr = end2finish < 60 * 1000 ? "(waited " + end2finish + "ms)" : "";
        Log.d(LOG_TAG, nbest.get(0) + speechEndFinishStr);
        Message msg = new Message();
        // isStartPlace picks the message: 1006 fills the start field and AppDataStore.taxiStart,
        // and 1007 fills the end field and AppDataStore.taxiEnd.
        msg.what = isStartPlace ? 1006 : 1007;
        msg.obj = nbest.get(0);
        handler.sendMessage(msg);
    }
}
