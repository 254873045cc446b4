package com.mobile.traffic.ui.step.pedometer;

/**
 * StepDetector only ever calls onStep on these listeners.
 */
public interface StepListener {

	public void onStart();

	/**
	 * Called by StepDetector each time a step is detected.
	 */
	public void onStep();
}
