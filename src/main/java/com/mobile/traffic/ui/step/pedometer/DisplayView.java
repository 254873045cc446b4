package com.mobile.traffic.ui.step.pedometer;

import android.util.Log;

/**
 * Announces the pedometer's reports ("1200 steps" ...). It has no voice of its own: while
 * speaking is switched on (the default preference "speak"), each report is written to the log.
 */
public class DisplayView {

	private static final String TAG = "DisplayView";

	private static DisplayView instance;

	private boolean speak = false;

	private DisplayView() {
	}

	public static synchronized DisplayView getInstance() {
		if (instance == null) {
			instance = new DisplayView();
		}
		return instance;
	}

	public void setSpeak(boolean speak) {
		this.speak = speak;
	}

	public boolean isEnabled() {
		return speak;
	}

	public void showText(String text) {
		if (speak) {
			Log.i(TAG, text);
		}
	}

	/**
	 * Called before each round of reports; there is nothing to prepare.
	 */
	public void update() {
	}
}
