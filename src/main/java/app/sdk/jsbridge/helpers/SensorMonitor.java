package app.sdk.jsbridge.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches a device sensor for the bridge's device_startShake / stopShake: with the
 * accelerometer (the default) a shake, i.e. a jolt over SHAKE_THRESHOLD, tells the callback;
 * other sensors tell it on every change.
 */
public class SensorMonitor implements SensorEventListener {

    public interface Callback {
        void onChanged();
    }

    /**
     * Acceleration (m/s², gravity included) taken as a shake.
     */
    public static final float SHAKE_THRESHOLD = 19f;
    /**
     * Shakes closer together than this (ms) count once.
     */
    public static final long SHAKE_INTERVAL = 1000;

    private static SensorMonitor sInstance;

    private final SensorManager mSensorManager;
    private int mSensorType = Sensor.TYPE_ACCELEROMETER;
    private Callback mCallback;
    private boolean mStarted;
    private long mLastShakeTime;

    private SensorMonitor(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SensorMonitor(context);
        }
        return sInstance;
    }

    /**
     * The sensor type to watch (0 keeps the accelerometer).
     */
    public void setSensor(int sensorType) {
        mSensorType = sensorType == 0 ? Sensor.TYPE_ACCELEROMETER : sensorType;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        stop();
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(mSensorType);
        if (sensor != null) {
            mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mStarted && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mCallback == null) {
            return;
        }
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            mCallback.onChanged();
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
            mLastShakeTime = now;
            mCallback.onChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
