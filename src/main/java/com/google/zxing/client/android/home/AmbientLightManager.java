package com.google.zxing.client.android.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Turns the torch on when the light sensor reads a dark scene and off again when it is bright.
 */
final class AmbientLightManager implements SensorEventListener {

    /**
     * The gap between 45 and 450 lux leaves the torch as it is, so readings near a single
     * threshold don't make it flicker.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final SensorManager sensorManager;
    private CameraManager cameraManager;

    AmbientLightManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Listens for the camera manager given; a listener from an earlier start is dropped.
     */
    void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        // Without the sensor service or a light sensor, nothing is registered and the torch is
        // never touched.
        Sensor lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            // Unregistering first keeps a repeated start from registering twice.
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For TYPE_LIGHT, values[0] is the illuminance in lux.
        float lux = sensorEvent.values[0];
        if (cameraManager != null) {
            if (lux <= TOO_DARK_LUX) {
                cameraManager.setTorch(true);
            } else if (lux >= BRIGHT_ENOUGH_LUX) {
                cameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
