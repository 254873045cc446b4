/*
 * Hosts a two-tab step screen with a rank fragment and a home fragment, takes live counts from
 * StepService and uploads the day's count. onResume rebuilds the PedometerHelper and starts and
 * binds the service. The connection registers stepListener, which posts each value to handler on
 * the main thread. There the count is shown and stored under "step" in the "sampleuser"
 * preferences that StepHomeFragment reads. Clicking the rank tab uploads the count, and the
 * network replies come back to handler as codes 1001 to 1003. onPause unbinds and saves the
 * service state.
 */
package com.mobile.traffic.ui.step;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.step.pedometer.DisplayView;
import com.mobile.traffic.ui.step.pedometer.PedometerHelper;
import com.mobile.traffic.ui.step.pedometer.StepService;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Silences the lint warning for the anonymous Handler subclass below, which holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class StepMainActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout homeLayout,rankLayout;
	private LinearLayout backLayout;
	private TextView titleView;
	private Fragment[] fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	/**
	 * Codes that stepListener sends to handler. The network replies use 1001 to 1003, which lie
	 * outside this range.
	 */
	private static final int MSG_STEP_COUNT = 1;
	private static final int MSG_CALORIE = 2;
	private static final int MSG_DISTANCE = 3;
	private static final int MSG_SPEED = 4;
	private static final int MSG_PACE = 5;
	private PedometerHelper pedometer;
	private TextView stepCountView;
	private boolean serviceStarted;
	private DisplayView speechHelper;
	private SharedPreferences sharedPreferences;
	private int currentSteps;
	private boolean keepAlive = false;
	NetworkService httpClient;
	private StepService stepService;
	
	PreferenceUtils prefs;
	public static String latitudeText = "";
	public static String longitudeText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_step);
		initViews();
		
		prefs = new PreferenceUtils(this, "sampleuser");
		
		currentSteps = 0;
		stepCountView = (TextView) findViewById(R.id.text);
		speechHelper = DisplayView.getInstance();
	
		// Copies the current coordinates from AppDataStore into the per-user preferences on every
		// create.
		prefs.putString("stepLatitude", AppDataStore.latitude);
		prefs.putString("stepLongitude", AppDataStore.longitude);
	}

	private void initViews() {
		httpClient = NetworkService.getInstance(this);
		
		homeLayout = (LinearLayout) findViewById(R.id.layout_step_home);
		homeLayout.setOnClickListener(this);
		rankLayout = (LinearLayout) findViewById(R.id.layout_step_rank);
		rankLayout.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("步行秘书");
		
		// Index 0 is the rank fragment and index 1 the home fragment, and onClick relies on this
		// order. Both come from the layout, so they are looked up, not created.
		fragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		fragments[0] = fragmentManager.findFragmentById(R.id.frament_rank);
		fragments[1] = fragmentManager.findFragmentById(R.id.frament_home);
		// Hides both fragments and then shows rank, so the screen opens on the rank tab.
		transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
		transaction.show(fragments[0]).commit();
		
		stepBean = new StepBean();
	}
	
    StepBean stepBean;
	/**
	 * Handles the reply to addWalkSecretary. It reads retCode and posts it as 1003, and the
	 * handler shows the same toast for any retCode. A null reply sends nothing, and a missing
	 * retCode only prints the stack trace.
	 */
	DataCallback addWalkListener = new DataCallback() {
		@Override
		public void onResult(Object data) {
			if (data != null) {
				try {
					String retCode = ((JSONObject) data).getString("retCode");
					// handler was built on the main thread while the activity was constructed, so
					// the toast runs there whatever thread calls onResult.
					Message msg = new Message();
					msg.what = 1003;
					msg.obj = retCode;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	DataCallback rankListener = new DataCallback() {
		@Override
		public void onResult(Object data) {
			if (data != null) {
				// The reply is a list holding the user's entry for the day. A null result sends 1002
				// instead of 1001.
				stepBean = (StepBean) ((List) data).get(0);
				handler.sendEmptyMessage(1001);
			} else {
				handler.sendEmptyMessage(1002);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each click starts a fresh transaction that hides both fragments. Only the two tab cases
		// commit it and show one fragment again.
		transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
		switch (v.getId()) {
		case R.id.layout_step_home:
			transaction.show(fragments[1]).commit();
			break;
		case R.id.layout_step_rank:
			transaction.show(fragments[0]).commit();
			
			submitWalkData();
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void submitWalkData() {
		String id = AppDataStore.getEncodedId(this);
		String time = DateUtils.getDateYyyyMMdd();
		
		// The count is the stored step count. The date comes from DateUtils.getDateYyyyMMdd.
		httpClient.requestTaxiJsonLogged("addWalkSecretary" + "?id=" +  id + "&time=" +  time + "&count=" +  getSharedPreferences("state", 0).getInt("steps", 0),(byte) 5,addWalkListener);
	}

	private void loadRank() {
		String id = AppDataStore.getEncodedId(this);
		String time = DateUtils.getDateYyyyMMdd();
		
		httpClient.requestTaxiJsonLogged("getRankById" + "?id=" +  id + "&time=" +  time,(byte) 28,rankListener);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. Adding the two flags gives the same value as
	 * OR-ing them, because they are separate bits.
	 */
	private void bindStepService() {
		bindService(new Intent(this, StepService.class), serviceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			stepService = ((StepService.StepBinder) service).getService();
			// The listener is registered before refresh is called, so anything the service reports
			// during refresh already reaches handler.
			stepService.registerCallback(stepListener);
			
			stepService.refresh();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service's process dies, not on unbind. Dropping the
			// reference stops later calls to a dead service.
			stepService = null;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// After onResume, serviceStarted is true exactly when a bind happened, so this unbind
		// always pairs with that bind.
		if (serviceStarted) {
			unbindStepService();
		}

		if (keepAlive) {
			pedometer.saveKeepAliveState(serviceStarted);
		} else {
			pedometer.saveServiceState(serviceStarted);
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The helper is rebuilt on every resume, so onPause, which always follows onResume, finds
		// a non-null pedometer.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		pedometer = new PedometerHelper(sharedPreferences);
		speechHelper
				.setSpeak(sharedPreferences.getBoolean("speak",
						false));

		// The assignment stores isServiceRunning in serviceStarted before the test. If the service
		// is not running and this is a new start, it is started and bound. If it is already
		// running, it is only bound. In every other case nothing is bound.
		if (!(serviceStarted = pedometer.isServiceRunning())
				&& pedometer.isNewStart()) {
			startStepService();
			bindStepService();
		} else if (serviceStarted) {
			bindStepService();
		}
		pedometer.clearServiceRunning();
	}

	private void startStepService() {
		if (!serviceStarted) {
			serviceStarted = true;
			startService(new Intent(this, StepService.class));
		}
	}

	private void unbindStepService() {
		unbindService(serviceConnection);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Forwards each value to handler as an int argument. Speed and distance are scaled by 1000, so
	 * 1.25 becomes 1250, and pace is truncated.
	 */
	private StepService.StepListener stepListener = new StepService.StepListener() {
		@Override
		public void onPaceChanged(float values) {
			handler.sendMessage(handler.obtainMessage(MSG_PACE, (int) values, 0));
		}

		@Override
		public void onCaloriesChanged(int values) {
			handler.sendMessage(handler.obtainMessage(MSG_CALORIE, values, 0));
		}

		@Override
		public void onStepsChanged(int values) {
			handler.sendMessage(handler.obtainMessage(MSG_STEP_COUNT, values,
					0));
		}

		@Override
		public void onSpeedChanged(float values) {
			handler.sendMessage(handler.obtainMessage(MSG_SPEED,
					(int) (1000 * values), 0));
		}

		@Override
		public void onDistanceChanged(float values) {
			handler.sendMessage(handler.obtainMessage(MSG_DISTANCE,
					(int) (1000 * values), 0));
		}
	};
	
	/**
	 * Only the step count is acted on. It is saved as a string and shown, while the other service
	 * values and 1001/1002 are received and ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STEP_COUNT:
				currentSteps = msg.arg1;
				prefs.putString("step", currentSteps+"");
				stepCountView.setText("" + currentSteps);
				break;
			case MSG_DISTANCE:
				break;
			case MSG_SPEED:
				break;
			case MSG_CALORIE:
				break;
			case MSG_PACE:
				break;
			case 1001:
				break;
			case 1002:
				break;
			case 1003:
				ToastUtils.showToast(StepMainActivity.this, "获取成功!", 0);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
