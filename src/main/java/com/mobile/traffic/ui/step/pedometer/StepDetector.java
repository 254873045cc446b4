/*
 * Turns accelerometer readings into step events. The three axes of each reading are scaled and
 * averaged into one value, and reversals in that value mark turning points. A step goes to every
 * StepListener when the swing between a turning point and the previous opposite one clears the
 * sensitivity and is close in size to the last swing. Only slot 0 of each history array is used,
 * and all of it is updated under the object's lock in onSensorChanged.
 */
package com.mobile.traffic.ui.step.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener {
    /**
     * Minimum swing, in scaled units, between opposite turning points for a step to count; a
     * larger value needs stronger movement.
     */
    private float sensitivity = 10;
    private float[] avgHistory;
    private float[] scales;
    private float[] lastState;
    private float[][] peaks;
    private float[] lastDelta;
    private int lastPeakIndex;
    /**
     * Offset added to each scaled axis value; 480 * 0.5 gives 240.
     */
    private float baseline = 480 * 0.5f;
    private ArrayList<StepListener> listeners = new ArrayList<StepListener>();

    private static final String TAG = "StepDetector";

    // 将计步器数组的所有元素置0
    public StepDetector() {
        int i;
        avgHistory = new float[6];
        for (i = 0; i < avgHistory.length; i++)
            avgHistory[i] = 0;
        scales = new float[2];
        // 提前计算放大系数
        scales[0] = -(baseline * 0.05098581f);
        // Accelerometer events pick index 1, so this factor is the one applied; it works out to
        // -(240 * 0.016666668), which is -4.
        scales[1] = -(baseline * 0.016666668f);
        lastState = new float[6];
        for (i = 0; i < lastState.length; i++)
            lastState[i] = 0;
        peaks = new float[2][6];
        for (i = 0; i < peaks.length; i++) {
            for (int j = 0; j < peaks[i].length; j++) {
                peaks[i][j] = 0;
            }
        }
        lastDelta = new float[6];
        for (i = 0; i < lastDelta.length; i++)
            lastDelta[i] = 0;
        // -1 means no counted step is pending, so a turning point of either type may count next.
        lastPeakIndex = -1;
    }

    // 添加监听器
    public void addListener(StepListener listener) {
        listeners.add(listener);
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            // 不使用方向传感器
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {

            } else {
                // Orientation and other sensor types leave all state untouched; only accelerometer
                // events reach the step logic.
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                // 是加速度传感器
                if (j == 1) {
                    // 计算三轴缩放后的平均值
                    float vSum = 0;
                    for (int i = 0; i<3; i++){
                        final float v = baseline + event.values[i] * scales[j];
                        vSum += v;
                    }
                    // Example: axis values 0, 0 and 9.8 map to 240, 240 and 240 - 39.2, averaging
                    // about 226.9.
                    final float v = vSum / 3;
                    float direction = (v > avgHistory[0] ? 1
                            : (v < avgHistory[0] ? -1 : 0));
                    // 峰值时极性改变
                    if (direction == -lastState[0]) {
                        // A rise after a fall makes the previous average a low point (type 0); a
                        // fall after a rise makes it a high point (type 1). Each type keeps only
                        // its latest value.
                        int extType = (direction > 0 ? 0 : 1);
                        peaks[extType][0] = avgHistory[0];

                        //Peak峰值 计算峰值节点
                        float diff = Math.abs(peaks[extType][0]
                                - peaks[1 - extType][0]);
                        // A swing no larger than sensitivity counts nothing and leaves
                        // lastPeakIndex as it was, but it still becomes lastDelta below.
                        if (diff > sensitivity) {
                            // 三个条件
                            boolean c1 = (diff > (lastDelta[0] * 2 / 3));
                            // Together c1 and c2 keep the swing between two thirds and three times
                            // the previous one: with lastDelta 15, a swing of 12 passes (12 > 10,
                            // 15 > 4) but 50 fails (15 is not above 16.7).
                            boolean c2 = (lastDelta[0] > (diff / 3));
                            // After a step at a low point, the next high point is rejected here
                            // and resets lastPeakIndex to -1, so the low point after that can
                            // count again.
                            boolean c3 = (lastPeakIndex != 1 - extType);
                            if (c1 && c2 && c3) { // 记步
                                Log.i(TAG, "step");
                                for (StepListener listener : listeners)
                                    listener.onStep();
                                lastPeakIndex = extType;
                            } else {
                                lastPeakIndex = -1;
                            }
                        }
                        // Set on every reversal, counted or not, so the next swing is always
                        // compared with the most recent one.
                        lastDelta[0] = diff;
                    }
                    lastState[0] = direction;
                    avgHistory[0] = v;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
