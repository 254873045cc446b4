package com.mobile.traffic.ui.step.pedometer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Counts steps in the background: StepDetector listens to the accelerometer and feeds
 * StepCounter, DistanceCounter, CalorieCounter and StepTimer. The step count is kept in
 * getSharedPreferences("state") under "steps", which the step screens read; the count goes on
 * from the stored value, and a value reset there (the daily reset) is taken up at the next step
 * or {@link #refresh()}. A bound screen gets the values through its {@link StepListener}.
 */
public class StepService extends Service {

	public interface StepListener {
		void onStepsChanged(int steps);

		void onPaceChanged(float pace);

		void onDistanceChanged(float distance);

		void onSpeedChanged(float speed);

		void onCaloriesChanged(int calories);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder binder = new StepBinder();

	private SharedPreferences state;

	private SensorManager sensorManager;

	private StepDetector stepDetector;

	private StepCounter stepCounter;

	private DistanceCounter distanceCounter;

	private CalorieCounter calorieCounter;

	private StepTimer stepTimer;

	private int steps;

	private float distance;

	private float calories;

	private StepListener callback;

	private final StepCounter.StepCountListener countListener = new StepCounter.StepCountListener() {
		@Override
		public void onStepCountChanged(int stepCount) {
			steps = stepCount;
			state.edit().putInt("steps", stepCount).apply();
			if (callback != null) {
				callback.onStepsChanged(stepCount);
			}
		}

		@Override
		public void onReset() {
		}
	};

	private final DistanceCounter.DistanceListener distanceListener = new DistanceCounter.DistanceListener() {
		@Override
		public void onDistanceChanged(float value) {
			distance = value;
			if (callback != null) {
				callback.onDistanceChanged(value);
			}
		}

		@Override
		public void onStart() {
		}
	};

	private final CalorieCounter.CalorieListener calorieListener = new CalorieCounter.CalorieListener() {
		@Override
		public void onCaloriesChanged(float value) {
			calories = value;
			if (callback != null) {
				callback.onCaloriesChanged((int) value);
			}
		}

		@Override
		public void onStart() {
		}
	};

	/** Runs before the counters on each step, so they count on from the stored value. */
	private final com.mobile.traffic.ui.step.pedometer.StepListener savedStepsListener = new com.mobile.traffic.ui.step.pedometer.StepListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onStep() {
			loadSavedSteps();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		state = getSharedPreferences("state", 0);
		PedometerHelper settings = new PedometerHelper(PreferenceManager.getDefaultSharedPreferences(this));
		DisplayView display = DisplayView.getInstance();

		stepDetector = new StepDetector();
		stepDetector.addListener(savedStepsListener);

		stepCounter = new StepCounter(settings, display);
		stepCounter.addListener(countListener);
		stepCounter.setStepCount(state.getInt("steps", 0));
		stepDetector.addListener(stepCounter);

		distanceCounter = new DistanceCounter(distanceListener, settings, display);
		stepDetector.addListener(distanceCounter);

		calorieCounter = new CalorieCounter(calorieListener, settings, display);
		stepDetector.addListener(calorieCounter);

		stepTimer = new StepTimer(settings, display);
		stepTimer.addListener(stepCounter);
		stepTimer.addListener(distanceCounter);
		stepTimer.addListener(calorieCounter);
		stepDetector.addListener(stepTimer);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(stepDetector, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		callback = null;
		return false;
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(stepDetector);
		super.onDestroy();
	}

	public void registerCallback(StepListener listener) {
		callback = listener;
	}

	/**
	 * Takes up the stored count and sends the current steps, distance and calories to the
	 * callback.
	 */
	public void refresh() {
		loadSavedSteps();
		if (callback != null) {
			callback.onStepsChanged(steps);
			callback.onDistanceChanged(distance);
			callback.onCaloriesChanged((int) calories);
		}
	}

	/**
	 * A stored count that differs from ours was set from outside; a 0 starts a new day, so the
	 * distance and calories start again too.
	 */
	private void loadSavedSteps() {
		int saved = state.getInt("steps", 0);
		if (saved != steps) {
			stepCounter.setStepCount(saved);
			if (saved == 0) {
				distanceCounter.setDistance(0);
				calorieCounter.setCalories(0);
			}
		}
	}
}
