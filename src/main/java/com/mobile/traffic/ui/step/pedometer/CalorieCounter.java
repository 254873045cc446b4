/*
 * Adds calories for each step and reports the total to a listener and, on timer reports, to a
 * display. loadSettings copies units, sex, body weight and stride from PedometerHelper at
 * construction, so the helper must be ready by then. onStep picks one of four factors from the
 * metric and male flags. The total lives in calories and is pushed through notifyListener after
 * each step, load or set.
 */
package com.mobile.traffic.ui.step.pedometer;

public class CalorieCounter implements StepListener, StepTimer.ReportListener {
    /**
     * These factors are used only inside onStep. The imperial ones pair with the divisor 63360 and
     * the metric ones with 100000.
     */
    private static double maleImperialFactor = 0.75031498d;
    private static double maleMetricFactor = 1.02784823d;
    private static double femaleImperialFactor = 0.517d;
    private static double femaleMetricFactor = 0.708d;
    private double calories = 0.0d;
    private CalorieListener listener;
    DisplayView display;
    boolean male;
    PedometerHelper prefs;
    float bodyWeight;
    float stride;
    boolean metric;

    public interface CalorieListener {
        void onCaloriesChanged(float f);

        void onStart();
    }

    public CalorieCounter(CalorieListener listener, PedometerHelper prefs, DisplayView display) {
        this.listener = listener;
        this.display = display;
        this.prefs = prefs;
        loadSettings();
    }

    private void notifyListener() {
        this.listener.onCaloriesChanged((float) this.calories);
    }

    @Override
    public void onStep() {
        if (this.metric) {
            // Each step adds stride × factor × body weight ÷ 100000. For example, stride 70, body
            // weight 70 and male gives 70 × 1.02784823 × 70 ÷ 100000 ≈ 0.0504.
            this.calories += (this.stride * (this.male ? maleMetricFactor : femaleMetricFactor) * this.bodyWeight) / 100000.0d;
        } else {
            // With stride 28, body weight 150 and female, each step adds 28 × 0.517 × 150 ÷ 63360
            // ≈ 0.0343.
            this.calories += (this.stride * (this.male ? maleImperialFactor : femaleImperialFactor) * this.bodyWeight) / 63360.0d;
        }
        notifyListener();
    }

    @Override
    public void report() {
        if (this.prefs.isCaloriesEnabled()) {
            double d = this.calories;
            if (d > 0.0d) {
                // The fraction is dropped, so 12.9 shows as 12 calories burned. Nothing shows
                // until the total is above zero.
                this.display.showText(((int) d) + " calories burned");
            }
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * Only the flag changes. Stride, body weight and factors are not reloaded.
     */
    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public void loadSettings() {
        this.metric = this.prefs.isMetric();
        this.male = this.prefs.isMale();
        this.bodyWeight = this.prefs.getBodyWeight();
        this.stride = this.prefs.getStride();
        // The constructor sets listener before calling this, so the listener receives the current
        // total at once.
        notifyListener();
    }

    public void resetCalories() {
        // Unlike setCalories, this does not notify the listener.
        this.calories = 0.0d;
    }

    public void setCalories(float calories) {
        this.calories = calories;
        notifyListener();
    }

    public void setBodyWeight(float bodyWeight) {
        // Sends no notification and leaves past totals unchanged. Only later steps use the new
        // weight.
        this.bodyWeight = bodyWeight;
    }
}
