package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Takes one accelerometer reading every period while started and hands it to its callback on the
 * main thread.
 */
public class SamplingTimer implements SensorEventListener {

    public interface Callback {
        void onSample(ActivitySample sample);
    }

    private final long periodMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean running;
    private boolean listening;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                listen(true);
                handler.postDelayed(this, periodMillis);
            }
        }
    };

    public SamplingTimer(long periodMillis) {
        this.periodMillis = periodMillis;
    }

    private static SensorManager getSensorManager() {
        EmsApplication app = ServiceLocator2.get(EmsApplication.class);
        return app == null ? null : (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * @return whether the device has an accelerometer to sample
     */
    public boolean isReady() {
        SensorManager manager = getSensorManager();
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Callback callback) {
        this.callback = callback;
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        listen(false);
    }

    private void listen(boolean on) {
        SensorManager manager = getSensorManager();
        if (manager == null || on == listening) {
            return;
        }
        if (on) {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            listening = sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
        } else {
            manager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // One reading per period is enough; the sensor is released until the next tick.
        listen(false);
        if (running && callback != null && event.values != null && event.values.length >= 3) {
            callback.onSample(new ActivitySample(event.values[0], event.values[1], event.values[2], AndroidVersion.now()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
