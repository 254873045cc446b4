/*
 * Keeps a running step total that a step detector increments through onStep and pushes each change
 * synchronously to every registered StepCountListener, in the order they were added. The report
 * callback from StepTimer.ReportListener shows the current total on the DisplayView.
 */
package com.mobile.traffic.ui.step.pedometer;

import java.util.ArrayList;

public class StepCounter implements StepListener, StepTimer.ReportListener {
	// 计步

	public interface StepCountListener {
		void onStepCountChanged(int stepCount);

		void onReset();
	}

	private int stepCount;
	private ArrayList<StepCountListener> listeners;
	PedometerHelper settings;
	DisplayView view;

	public StepCounter(PedometerHelper settings, DisplayView view) {
		stepCount = 0;
		listeners = new ArrayList<StepCountListener>();
		this.view = view;
		this.settings = settings;
		notifyListeners();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStep() {
		stepCount++;
		notifyListeners();
	}

	@Override
	public void report() {
		// Nothing is shown while the settings disable it or before the first step; with 12 steps
		// the view gets "12 steps".
		if (settings.isEnabled()) {
			if (stepCount > 0) {
				view.showText(stepCount + " steps");
			}
		}
	}

	public void addListener(StepCountListener listener) {
		listeners.add(listener);
	}

	public void notifyListeners() {
		for (StepCountListener listener : listeners) {
			listener.onStepCountChanged(stepCount);
		}
	}

	public void refresh() {
		notifyListeners();
	}

	/**
	 * Any value is accepted as the new total, and listeners hear about it at once, as they do
	 * after each step.
	 */
	public void setStepCount(int value) {
		stepCount = value;
		notifyListeners();
	}

	public void setView(DisplayView s) {
		view = s;
	}

}
