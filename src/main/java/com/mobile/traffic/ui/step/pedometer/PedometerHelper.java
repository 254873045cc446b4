package com.mobile.traffic.ui.step.pedometer;

import android.content.SharedPreferences;

/**
 * The pedometer's settings and the step screens' service bookkeeping, kept in the
 * SharedPreferences given (the app's default ones). Nothing in the app writes the settings, so
 * each has its default: metric units, male, 70 kg, a 70 cm stride, spoken reports of steps,
 * distance and calories (heard only when DisplayView speaks) every minute.
 */
public class PedometerHelper {

	private static final String KEY_STEPS_ENABLED = "pedometer_tell_steps";
	private static final String KEY_DISTANCE_ENABLED = "pedometer_tell_distance";
	private static final String KEY_CALORIES_ENABLED = "pedometer_tell_calories";
	private static final String KEY_METRIC = "pedometer_metric";
	private static final String KEY_MALE = "pedometer_male";
	private static final String KEY_BODY_WEIGHT = "pedometer_body_weight";
	private static final String KEY_STRIDE = "pedometer_stride";
	private static final String KEY_AUTO_SAVE = "pedometer_auto_save";
	private static final String KEY_INTERVAL = "pedometer_report_interval";
	private static final String KEY_SERVICE_RUNNING = "pedometer_service_running";
	private static final String KEY_LAST_SEEN = "pedometer_last_seen";

	/** A step screen left longer ago than this counts as a new start. */
	private static final long NEW_START_MS = 10 * 60 * 1000L;

	private final SharedPreferences prefs;

	public PedometerHelper(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/** Whether the step count is reported. */
	public boolean isEnabled() {
		return prefs.getBoolean(KEY_STEPS_ENABLED, true);
	}

	public boolean isDistanceEnabled() {
		return prefs.getBoolean(KEY_DISTANCE_ENABLED, true);
	}

	public boolean isCaloriesEnabled() {
		return prefs.getBoolean(KEY_CALORIES_ENABLED, true);
	}

	/** Kilometres and centimetres when true, miles and inches when false. */
	public boolean isMetric() {
		return prefs.getBoolean(KEY_METRIC, true);
	}

	public boolean isMale() {
		return prefs.getBoolean(KEY_MALE, true);
	}

	/** The walker's body weight (kg, or pounds when not metric), the factor of the calorie count. */
	public float getBodyWeight() {
		return prefs.getFloat(KEY_BODY_WEIGHT, 70f);
	}

	/** The length of one step (cm, or inches when not metric). */
	public float getStride() {
		return prefs.getFloat(KEY_STRIDE, 70f);
	}

	public boolean isAutoSave() {
		return prefs.getBoolean(KEY_AUTO_SAVE, false);
	}

	/** Minutes between spoken reports. */
	public float getIntervalMinutes() {
		return prefs.getFloat(KEY_INTERVAL, 1f);
	}

	/** Whether the step service was running when a step screen was last left. */
	public boolean isServiceRunning() {
		return prefs.getBoolean(KEY_SERVICE_RUNNING, false);
	}

	/** True on the first start, and when a step screen was last left over ten minutes ago. */
	public boolean isNewStart() {
		return prefs.getLong(KEY_LAST_SEEN, 0) < System.currentTimeMillis() - NEW_START_MS;
	}

	/** Stores the service state when a step screen is left, with the time it was left. */
	public void saveServiceState(boolean running) {
		prefs.edit().putBoolean(KEY_SERVICE_RUNNING, running)
				.putLong(KEY_LAST_SEEN, System.currentTimeMillis()).commit();
	}

	/** Stores the service state without a time, so the next visit counts as a new start. */
	public void saveKeepAliveState(boolean running) {
		prefs.edit().putBoolean(KEY_SERVICE_RUNNING, running).putLong(KEY_LAST_SEEN, 0).commit();
	}

	public void clearServiceRunning() {
		prefs.edit().putBoolean(KEY_SERVICE_RUNNING, false).putLong(KEY_LAST_SEEN, 0).commit();
	}
}
