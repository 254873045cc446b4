/*
 * Step screen that keeps today's count, uploads it and lists the week's entries. On create it
 * reads the stored count, shows a loading view and posts the count to addWalkSecretary. The reply
 * triggers getWeekInfo, whose list fills the ListView through StepRankAdapter2. onResume resets
 * the count on a new day and starts or binds StepService. The service's step updates go through
 * stepHandler to the text view and stamp "stepTime" with today. onPause unbinds and saves the
 * service state.
 */
package com.mobile.traffic.ui.step;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StepRankAdapter2;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.step.pedometer.DisplayView;
import com.mobile.traffic.ui.step.pedometer.PedometerHelper;
import com.mobile.traffic.ui.step.pedometer.StepCounter;
import com.mobile.traffic.ui.step.pedometer.StepService;
import com.mobile.traffic.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StepNewMainActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout homeLayout,rankLayout;
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView stepCountView;
	private ListView listView;
	List<StepBean> weekSteps;
	StepRankAdapter2 adapter;
	
	private PedometerHelper pedometer;
	private boolean serviceStarted;
	private DisplayView speechHelper;
	private SharedPreferences sharedPreferences;
	private boolean keepAlive = false;
	private StepService stepService;
	private int currentSteps;
	
	PreferenceUtils prefs;

	private static final int MSG_STEP_COUNT = 1;
	private static final int MSG_CALORIE = 2;
	private static final int MSG_DISTANCE = 3;
	private static final int MSG_SPEED = 4;
	private static final int MSG_PACE = 5;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private StepCounter stepController;
	private String stepsText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_new);
		initViews();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("步行秘书");
		
		homeLayout = (LinearLayout) findViewById(R.id.layout_step_home);
		homeLayout.setOnClickListener(this);
		rankLayout = (LinearLayout) findViewById(R.id.layout_step_rank);
		rankLayout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		
		stepCountView = (TextView) findViewById(R.id.text);
		weekSteps = new ArrayList<StepBean>();
		
		
		// Positions map straight into weekSteps, the same list the adapter was built from, and the
		// tapped entry's time is passed to the details screen.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StepNewMainActivity.this, StepRankDetailsActivity.class);
				intent.putExtra("time", weekSteps.get(position).getTime());
				startActivity(intent);
			}
		});
		
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		pedometer = new PedometerHelper(sharedPreferences);
		// Built once here. onResume uses it to zero the count when a new day starts.
		stepController = new StepCounter(pedometer, speechHelper);
		
		prefs = new PreferenceUtils(this, "sampleuser");
		
		currentSteps = 0;
		speechHelper = DisplayView.getInstance();
		
		// The same "state" file and "steps" key that StepNewHomeActivity reads. A count stored on
		// another day than today is not today's: onResume zeroes it, and 0 is sent.
		preferences = getSharedPreferences("state", 0);
		editor = preferences.edit();
		stepsText = prefs.getString("stepTime", "").equals(DateUtils.getDateYyyyMMdd()) ? preferences.getInt("steps", 0)+"" : "0";

		// addWalkListener dismisses the loading view when the upload reply arrives.
		showLoading();
		submitWalkData(stepsText);
	}
	
	/**
	 * Chains the two requests: 1001, after the upload reply, loads the week, and 1002, after the
	 * week reply, builds the list. A null week reply sends 1003, which no case handles.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001 :
				loadWeekInfo();
				break;
			case 1002:
				if (weekSteps != null && weekSteps.size() != 0) {
					// A new adapter is built each time, so the list reflects the latest weekSteps.
					adapter = new StepRankAdapter2(StepNewMainActivity.this, weekSteps);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};
	
	DataCallback addWalkListener = new DataCallback() {
		@Override
		public void onResult(Object data) {
			// The loading view is dismissed before the reply is checked, so a null reply also ends
			// it. The week load only follows a reply that contains a retCode.
			dismissLoading();
			if (data != null) {
				try {
					String retCode = ((JSONObject) data).getString("retCode");
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = retCode;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	DataCallback weekInfoListener = new DataCallback() {
		@Override
		public void onResult(Object data) {
			if (data != null) {
				weekSteps = (List) data;
				handler.sendEmptyMessage(1002);
			} else {
				handler.sendEmptyMessage(1003);
			}
		}
	};
	
	/**
	 * Posts the count the caller passes for today's date with the encoded id. addWalkListener
	 * handles the reply.
	 */
	private void submitWalkData(String stepsText) {
		String id = AppDataStore.getEncodedId(this);
		String time = DateUtils.getDateYyyyMMdd();
		
		apiClient.requestTaxiJsonLogged("addWalkSecretary" + "?id=" +  id + "&time=" +  time + "&count=" +  stepsText,
				(byte) 5,
				addWalkListener);
	}
	
	/**
	 * Adding the two flag bits equals OR-ing them. BIND_AUTO_CREATE creates the service if needed.
	 */
	private void bindStepService() {
		bindService(new Intent(this, StepService.class), serviceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}
	
	private void loadWeekInfo() {
		String id = AppDataStore.getEncodedId(this);
		
		apiClient.requestTaxiJsonLogged("getWeekInfo" + "?id=" +  id,
				(byte) 28,
				weekInfoListener);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			stepService = ((StepService.StepBinder) service).getService();
			// The listener is registered before refresh is called, so values reported during
			// refresh already reach stepHandler.
			stepService.registerCallback(stepListener);
			
			stepService.refresh();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			stepService = null;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// serviceStarted is true after onResume exactly when a bind happened, so this unbind pairs
		// with it.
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
		// Rebuilds the list on every return to the screen. Until the first week reply, weekSteps
		// is empty and nothing changes.
		handler.sendEmptyMessage(1002);
		
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		pedometer = new PedometerHelper(sharedPreferences);
		speechHelper
				.setSpeak(sharedPreferences.getBoolean("speak",
						false));
		serviceStarted = pedometer.isServiceRunning();
		// A new day starts counting from zero
		if (!prefs.getString("stepTime", "").equals(DateUtils.getDateYyyyMMdd())) {
			// commit writes the zero right away, before the counter is reset and today is stamped.
			editor.putInt("steps", 0);
			editor.commit();
			stepController.setStepCount(0);
			// Marks today as recorded, once its count starts from zero.
			prefs.putString("stepTime", DateUtils.getDateYyyyMMdd());
		}
		
		// If the service is not running and this is a new start, it is started and bound. If it is
		// running, it is only bound. Otherwise nothing is bound.
		if (!serviceStarted
				&& pedometer.isNewStart()) {
			startStepService();
			bindStepService();
		} else if (serviceStarted) {
			bindStepService();
		}
		// The running flag is cleared only after the test above has read it.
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
	 * Speed and distance reach stepHandler scaled by 1000, so 0.8 becomes 800, and pace is
	 * truncated to an int.
	 */
	private StepService.StepListener stepListener = new StepService.StepListener() {
		@Override
		public void onPaceChanged(float values) {
			stepHandler.sendMessage(stepHandler.obtainMessage(MSG_PACE, (int) values, 0));
		}

		@Override
		public void onCaloriesChanged(int values) {
			stepHandler.sendMessage(stepHandler.obtainMessage(MSG_CALORIE, values, 0));
		}

		@Override
		public void onStepsChanged(int values) {
			stepHandler.sendMessage(stepHandler.obtainMessage(MSG_STEP_COUNT, values,
					0));
		}

		@Override
		public void onSpeedChanged(float values) {
			stepHandler.sendMessage(stepHandler.obtainMessage(MSG_SPEED,
					(int) (1000 * values), 0));
		}

		@Override
		public void onDistanceChanged(float values) {
			stepHandler.sendMessage(stepHandler.obtainMessage(MSG_DISTANCE,
					(int) (1000 * values), 0));
		}
	};
	
	/**
	 * Step updates are shown and stamp "stepTime" with today's date. The count itself is not
	 * written to the "steps" preference here.
	 */
	private Handler stepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STEP_COUNT:
				currentSteps = msg.arg1;
				stepCountView.setText("" + currentSteps);
				prefs.putString("stepTime", DateUtils.getDateYyyyMMdd());
				break;
			case MSG_DISTANCE:
				break;
			case MSG_SPEED:
				break;
			case MSG_CALORIE:
				break;
			case MSG_PACE:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_step_home:
			startActivity(new Intent(StepNewMainActivity.this, StepNewHomeActivity.class));
			break;
		case R.id.layout_step_rank:
			// Reads "steps" again at click time instead of reusing the value read in initViews.
			stepsText = preferences.getInt("steps", 0)+"";
			// The upload reply again triggers a week reload through 1001.
			submitWalkData(stepsText);
			break;
		}
	}
}
