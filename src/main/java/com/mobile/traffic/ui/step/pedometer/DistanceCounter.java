/*
 * Adds distance for each step from the stored stride and units, pushes each new total to a
 * listener, and prints it to the display on timer reports. Settings come from PedometerHelper in
 * loadSettings, which also notifies, so listener must be non-null at construction.
 */
package com.mobile.traffic.ui.step.pedometer;

public class DistanceCounter implements StepListener, StepTimer.ReportListener {
    private DistanceListener listener;

    PedometerHelper prefs;
    float distance = 0.0f;
    DisplayView display;
    boolean metric;
    float stride;



    public DistanceCounter(DistanceListener listener, PedometerHelper prefs, DisplayView display) {
        this.listener = listener;
        this.display = display;
        this.prefs = prefs;
        loadSettings();
    }

    private void notifyListener() {
        this.listener.onDistanceChanged(this.distance);
    }

    @Override
    public void onStep() {
        if (this.metric) {
            // A stride of 75 adds 75 ÷ 100000 = 0.00075 per step.
            this.distance += (float) (this.stride / 100000.0d);
        } else {
            this.distance += (float) (this.stride / 63360.0d);
        }
        notifyListener();
    }

    @Override
    public void report() {
        if (this.prefs.isDistanceEnabled() && this.distance >= 0.001f) {
            // The small addend makes whole values long enough to cut to four characters, so 1.0
            // becomes 1.000001 and shows as "1.00". A value of 2.3456 shows as "2.34", giving two
            // decimals below 10.
            StringBuilder append = new StringBuilder().append(("" + (this.distance + 1.0E-6f)).substring(0, 4));
            append.append(this.metric ? " kilometers" : " miles");
            this.display.showText(append.toString());
        }
    }

    @Override
    public void onStart() {
    }

    public void loadSettings() {
        this.metric = this.prefs.isMetric();
        this.stride = this.prefs.getStride();
        notifyListener();
    }

    public void setDistance(float distance) {
        this.distance = distance;
        notifyListener();
    }
    public interface DistanceListener {
        void onDistanceChanged(float f);

        void onStart();
    }
}
