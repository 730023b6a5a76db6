/*
 * Turns gyroscope events, delivered at game rate, into onTilt calls on one OnTiltListener. Without
 * a sensor service or a gyroscope, sensor stays null, start and stop do nothing and no callbacks
 * arrive.
 */
package com.braretix.headline.view.parallax;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the gyroscope and passes its readings to a listener.
 * Call start() and stop() to register and unregister.
 */
public class ShakeDetector implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnTiltListener listener;
	public Context context;

	public ShakeDetector(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		}
	}

	public void start() {
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Only one listener is held; a later call replaces it, and readings are dropped while it is
	 * null.
	 */
	public void setListener(OnTiltListener listener) {
		this.listener = listener;
	}

	public void stop() {
		if (sensor != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		if (listener != null) {
			// Only values[1], the rotation rate in rad/s around the device's y axis, is passed on
			// as tiltX. tiltY is always 0.
			listener.onTilt(y, 0);
		}
	}

	public interface OnTiltListener {
		void onTilt(float tiltX, float tiltY);
	}
}
