/*
 * Fires reports on steps once enough time has passed. Each step compares the time since the last
 * report with the interval from PedometerHelper. When the interval is reached, it refreshes the
 * display and calls every registered ReportListener in the order they were added.
 */
package com.mobile.traffic.ui.step.pedometer;

import java.util.ArrayList;
import java.util.Iterator;

public class StepTimer implements StepListener {
    boolean autoSave;
    private ArrayList<ReportListener> listeners = new ArrayList<>();
    float intervalMinutes;
    /**
     * Set at construction, so the first report waits a full interval after the timer is created.
     */
    long lastReport = System.currentTimeMillis();
    PedometerHelper prefs;
    DisplayView display;

    public interface ReportListener {
        void report();
    }

    public StepTimer(PedometerHelper prefs, DisplayView display) {
        this.prefs = prefs;
        this.display = display;
        loadSettings();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStep() {
        long time = System.currentTimeMillis();
        // With an interval of 1.0 and 90000 ms elapsed, 1.5 ≥ 1 and a report fires. An interval of
        // 0 reports on every step.
        if ((time - this.lastReport) / 60000.0d >= this.intervalMinutes) {
            this.lastReport = time;
            notifyListeners();
        }
    }

    public void addListener(ReportListener listener) {
        this.listeners.add(listener);
    }

    public boolean isEnabled() {
        return this.display.isEnabled();
    }

    public void notifyListeners() {
        // The display is updated before the listeners write their text.
        this.display.update();
        Iterator<ReportListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().report();
        }
    }

    public void loadSettings() {
        // autoSave is only stored here.
        this.autoSave = this.prefs.isAutoSave();
        this.intervalMinutes = this.prefs.getIntervalMinutes();
    }
}
