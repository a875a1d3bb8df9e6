/*
 * Turns accelerometer readings into shake callbacks. register subscribes at UI rate, and each
 * reading is reduced to its magnitude minus gravity. A reading above the threshold fires the
 * listener, unless it already fired within the last second. lastShakeTime is the only state kept
 * between readings, and unregister stops them.
 */
package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时回调，两次回调至少间隔1秒
 */
public class ShakeHelper implements SensorEventListener {
    /**
     * In m/s², compared after gravity has been taken off.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    private static final long SHAKE_INTERVAL = 1000;

    public interface OnShakeLinstener {
        void onShake();
    }

    private SensorManager sensorManager;
    private OnShakeLinstener onShakeListener;
    private long lastShakeTime;

    public ShakeHelper(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeLinstener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void register() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer gets no listener and so never reports a shake.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // e.g. (0, 0, 25) gives 25 - 9.81 ≈ 15.19, just over the threshold, while a phone lying
        // still gives about 0.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
