/*
 * Registers itself on the default accelerometer in start and unregisters in stop; each reading it
 * accepts is compared with the one before, and the listener given to setOnShakeListener is called
 * when the change is fast enough.
 */
package com.jalvoza.campus.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: between start() and stop() it watches the
 * accelerometer and reports a shake when the acceleration changes fast enough between two readings.
 */
public class ShakeListener implements SensorEventListener {
	/** Speed of change (per second, scaled by 10000) that counts as a shake. */
	private static final int SPEED_THRESHOLD = 3000;
	/** Readings closer together than this (ms) are skipped. */
	private static final int UPDATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		mContext = context;
	}

	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// With no sensor manager or no accelerometer, start registers nothing and no shake is ever
		// reported.
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// lastUpdateTime starts at 0, so the first reading always passes the interval check and is
		// compared with zero values.
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Length of the change vector divided by the elapsed ms, times 10000: a change of 25 over
		// 80 ms gives 3125, a shake, while 0.5 over 100 ms gives 50.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Without a listener the reading still updates the stored values and time.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
