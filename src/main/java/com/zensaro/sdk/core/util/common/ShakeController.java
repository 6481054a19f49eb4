package com.zensaro.sdk.core.util.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while started; a shake makes the listener vibrate.
 */
public class ShakeController implements SensorEventListener
{
    public interface ShakeListener
    {
        void vibrate();
    }

    /** Acceleration (m/s², gravity included) over which a move counts as a shake. */
    private static final float SHAKE_ACCELERATION = 19f;

    public ShakeListener listener;
    private final SensorManager sensorManager;
    private boolean started;

    public ShakeController(Context context)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start()
    {
        if (started || sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        started = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop()
    {
        if (!started) return;
        sensorManager.unregisterListener(this);
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (listener != null && Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION) listener.vibrate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
